/*
 * Fills in the demand form and posts it; each row of the form opens a dialog. pick clicks a row
 * and then the given item of each list dialog that opens in turn. tickMath uses the subject
 * dialog's checkbox and confirm button instead. release taps the button and returns the title of
 * the next dialog. The static checked array is reset to nine zeros before each screen starts, so
 * choices from an earlier test do not carry over.
 */
package com.dalvemex.releasedemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class releaseDemandActivityTest extends AppTestSupport {

	static void pick(releaseDemandActivity a, int row, int... items) {
		ListView list = (ListView) a.findViewById(R.id.setting_list1);
		// Rows are clicked by position through their child views, so the list must already be laid
		// out, which setup in start does.
		list.performItemClick(list.getChildAt(row), row, row);
		// Each chooseItem acts on the latest dialog, so pick(a, 5, 1, 1) answers two list dialogs
		// one after the other.
		for (int item : items) {
			chooseItem(item);
		}
	}

	static void tickMath(releaseDemandActivity a) {
		pick(a, 2);
		AlertDialog subjects = (AlertDialog) ShadowDialog.getLatestDialog();
		subjects.findViewById(R.id.one_math_checkbox).performClick();
		subjects.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static String release(releaseDemandActivity a) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.releasedemand_release).performClick();
		return dialogTitleAfter(before);
	}

	@Test
	public void releasesDemandChosenThroughDialogs() throws Exception {
		// job: release a demand
		String phone = loggedInStudent("13800000401");
		releaseDemandActivity.checked = new int[9];
		releaseDemandActivity a = start(releaseDemandActivity.class, null);
		pick(a, 0, 0);
		pick(a, 1, 1);
		tickMath(a);
		pick(a, 3, 0);
		pick(a, 4, 2);
		pick(a, 5, 1, 1);
		assertEquals("发布需求成功", release(a));
		String stored = post("/dealinfo/getdemand", "userid", phone);
		// The stored demand keeps the subject as the letter I, and the category joins the two
		// choices from row 5 with an underscore.
		assertTrue(stored, stored.contains("\"certify\":\"是\",\"grade\":\"初一\",\"subject\":\"I\",\"sex\":\"男\","
				+ "\"min\":100,\"max\":200,\"category\":\"在职_省重点\""));
	}

	@Test
	public void namesMissingCriterionAndAsksForProfile() throws Exception {
		// job: release a demand, its error paths
		loggedInStudent("13800000402");
		releaseDemandActivity.checked = new int[9];
		releaseDemandActivity a = start(releaseDemandActivity.class, null);
		assertEquals("请选择是否认证", release(a));
		pick(a, 0, 2);
		pick(a, 1, 4);
		tickMath(a);
		pick(a, 3, 2);
		pick(a, 4, 5);
		// All rows but the category one are set, and release names that missing criterion.
		assertEquals("请选择类别", release(a));
		// School is removed only from the preferences, so release is refused for the profile even
		// though every criterion is now set.
		app.getSharedPreferences("user", 0).edit().remove("school").commit();
		assertEquals("您的个人信息还没有填写呢", release(a));
	}
}
