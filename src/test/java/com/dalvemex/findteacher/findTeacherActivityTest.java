package com.dalvemex.findteacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class findTeacherActivityTest extends AppTestSupport {

	/** Picks the six rows through their dialogs; sub is the second-level category item. */
	static void pick(findTeacherActivity find, int certify, int grade, int sex, int price, int category, int sub,
			int... boxes) {
		ListView rows = (ListView) find.findViewById(R.id.setting_list1);
		int[] items = { certify, grade, -1, sex, price, category };
		for (int row = 0; row < 6; row++) {
			rows.performItemClick(rows.getChildAt(row), row, row);
			if (row == 2) {
				AlertDialog subjects = (AlertDialog) ShadowDialog.getLatestDialog();
				for (int box : boxes) {
					((CheckBox) subjects.findViewById(box)).setChecked(true);
				}
				subjects.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				chooseItem(items[row]);
			}
		}
		if (category < 2) {
			chooseItem(sub);
		}
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsMatchingTeachersBestFirst() throws Exception {
		// job: search by six criteria → sorted list with distance and photo
		loggedInStudent("13800000301");
		findTeacherActivity find = start(findTeacherActivity.class, null);
		pick(find, 2, 1, 2, 5, 0, 0, R.id.one_math_checkbox, R.id.one_english_checkbox);
		find.findViewById(R.id.findteacher_search).performClick();
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		teacherListActivity list = next(find, teacherListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.student_listview);
		assertEquals(2, rows.getCount());
		View first = rows.getChildAt(0), second = rows.getChildAt(1);
		assertEquals("刘老师", text(first, R.id.newteacher_name));
		assertEquals("已成功入驻大公卓越教育实体店", text(first, R.id.newteacher_certify));
		assertEquals(4.0f, ((RatingBar) first.findViewById(R.id.newteacher_ratingbar)).getRating(), 0);
		assertEquals("李老师", text(second, R.id.newteacher_name));
		assertEquals("暂未认证", text(second, R.id.newteacher_certify));
		int metres = (int) DistanceUtil.getDistance(new LatLng(45.748, 126.631), new LatLng(45.75, 126.64));
		assertEquals("距我" + metres + "米", text(second, R.id.newteacher_distance));
		for (View row : new View[] { first, second }) {
			waitFor(() -> ((ImageView) row.findViewById(R.id.newteacher_icon)).getDrawable() != null);
		}
	}

	@Test
	public void searchErrorsNameTheProblem() throws Exception {
		// job: search error paths (missing criterion, no match, profile not filled in)
		loggedInStudent("13800000302");
		findTeacherActivity.checked = new int[9];
		findTeacherActivity find = start(findTeacherActivity.class, null);
		View search = find.findViewById(R.id.findteacher_search);
		search.performClick();
		assertEquals("请选择是否认证", dialogTitle());
		pick(find, 0, 0, 2, 5, 2, 0);
		search.performClick();
		assertEquals("请选择科目", dialogTitle());
		pick(find, 0, 0, 2, 5, 2, 0, R.id.one_math_checkbox);
		Dialog before = ShadowDialog.getLatestDialog();
		search.performClick();
		assertEquals("没有找到老师", dialogTitleAfter(before));
		app.getSharedPreferences("user", 0).edit().clear().commit();
		search.performClick();
		assertEquals("您的个人信息还没有填写呢", dialogTitle());
	}
}
