/*
 * Robolectric test for the my-demands list, reached from the person-info hub. Three demands are
 * posted, and the second row's subject and price text are checked. Removing that row must succeed
 * on the server and shrink the list. Removing a demand that was already deleted on the server must
 * show a failure and leave the list unchanged.
 */
package com.dalvemex.mydemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;
import com.dalvemex.personinfo.personinfoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class mydemandActivityTest extends AppTestSupport {

	/**
	 * The dialog shown before the click is kept so the returned title comes from the removal's own
	 * result dialog.
	 */
	static String removeRow(ListView list, int position) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		list.getChildAt(position).findViewById(R.id.mydemand_remove).performClick();
		return dialogTitleAfter(before);
	}

	@Test
	public void removesDemandsFromPersonInfo() throws Exception {
		// job: my demands, list and remove
		String phone = loggedInStudent("13800000431");
		for (String subject : new String[] { "I", "d&e", "O" }) {
			post("/dealinfo/releasedemand", "userid", phone, "certify", "是", "grade", "初一", "subject", subject,
					"sex", "男", "min", "50", "max", "100", "category", "在职_省重点");
		}
		personinfoActivity info = start(personinfoActivity.class, null);
		ListView rows = (ListView) info.findViewById(R.id.setting_list1);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		mydemandActivity mine = next(info, mydemandActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.mydemand_listview);
		// The second posted demand, with subject "d&e", fills row 1 and is shown as 数学 英语 with the
		// price range 50-100元.
		assertEquals(3, list.getAdapter().getCount());
		View second = list.getChildAt(1);
		assertEquals("数学 英语", ((TextView) second.findViewById(R.id.mydemand_subject)).getText().toString().trim());
		assertEquals("50-100元", ((TextView) second.findViewById(R.id.mydemand_price)).getText().toString());

		assertEquals("删除需求成功", removeRow(list, 1));
		assertEquals(2, list.getAdapter().getCount());
		String left = post("/dealinfo/getdemand", "userid", phone);
		// The server response itself is the assertion message, so a failure shows what was left.
		assertFalse(left, left.contains("d&e"));

		// The demand now at index 1 is deleted directly on the server, so the row still on screen
		// points to a missing demand and its removal reports failure.
		String id = new JSONArray(left).getJSONObject(1).getString("_id");
		post("/dealinfo/removedemand", "id", id);
		assertEquals("删除需求失败", removeRow(list, 1));
		assertEquals(2, list.getAdapter().getCount());
	}
}
