/*
 * Robolectric tests for rating and commenting on chosen teachers. myTeachers posts two chosen
 * teachers for a fresh student and opens myTeacherActivity with the getteacher response. Row 0
 * (13900000001) accepts one rating and one comment. Row 1 (13900000004) has its buttons disabled.
 * A view reused from row 1 must become clickable again when bound to row 0.
 */
package com.dalvemex.personinfo;

import static com.dalvemex.personinfo.personDataActivityTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class myTeacherActivityTest extends AppTestSupport {

	@Test
	public void ratesAConfirmedTeacherOnce() throws Exception {
		// job: rate a chosen teacher (averaged with the last rating), once; unconfirmed ones can't be rated
		myTeacherActivity teachers = myTeachers("13800000521");
		try {
			button(teachers, 0, R.id.myteacher_rating).performClick();
			AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
			((RatingBar) rate.findViewById(R.id.myteacher_ratingbar)).setRating(3);
			rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("发送评分成功", dialogTitleAfter(null));
			// The new rating is averaged with the stored one: (4.5 + 3) / 2 = 3.75. The finally
			// block puts back 4.5 for other tests.
			assertEquals(3.75, new JSONObject(post("/teacherdata/getData", "user", "13900000001"))
					.getDouble("rating"), 1e-9);
			Dialog sent = ShadowDialog.getLatestDialog();
			// button builds a fresh row view on each call, so the second click is refused by the
			// stored data, not by the state of the first view.
			button(teachers, 0, R.id.myteacher_rating).performClick();
			assertEquals("已经进行过评分了", dialogTitleAfter(sent));
			assertFalse(button(teachers, 1, R.id.myteacher_rating).isClickable());
			assertFalse(button(teachers, 1, R.id.myteacher_remark).isClickable());
			// an unconfirmed teacher's row, reused for a confirmed one, can be clicked again
			ListView list = teachers.findViewById(R.id.myteacher_listview);
			// The view built for the disabled row is passed as convertView for row 0. Row 0 must
			// turn both buttons back on instead of keeping the disabled state.
			View reused = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
			assertTrue(reused.findViewById(R.id.myteacher_rating).isClickable());
			assertTrue(reused.findViewById(R.id.myteacher_remark).isClickable());
		} finally {
			post("/teacherdata/updaterating", "user", "13900000001", "rating", "4.5");
		}
	}

	@Test
	public void commentsOnAConfirmedTeacherOnce() throws Exception {
		// job: comment on a chosen teacher, once
		myTeacherActivity teachers = myTeachers("13800000522");
		button(teachers, 0, R.id.myteacher_remark).performClick();
		answer("讲得很细0522");
		assertEquals("发送评论成功", dialogTitleAfter(null));
		assertTrue(post("/teacherdata/getData", "user", "13900000001").contains("讲得很细0522"));
		Dialog sent = ShadowDialog.getLatestDialog();
		button(teachers, 0, R.id.myteacher_remark).performClick();
		assertEquals("已经进行过评论了", dialogTitleAfter(sent));
	}

	/**
	 * Both chosen teachers share the same deal time. The list is passed as the teacherlist extra.
	 */
	private myTeacherActivity myTeachers(String phone) throws Exception {
		loggedInStudent(phone);
		post("/dealinfo/chooseteacher", "userid", phone, "teacherid", "13900000001", "teachername", "王老师",
				"teachersex", "男", "dealtime", "2014-12-14-12-03-10");
		post("/dealinfo/chooseteacher", "userid", phone, "teacherid", "13900000004", "teachername", "赵老师",
				"teachersex", "男", "dealtime", "2014-12-14-12-03-10");
		return start(myTeacherActivity.class,
				new Intent().putExtra("teacherlist", post("/dealinfo/getteacher", "userid", phone)));
	}

	private static View button(myTeacherActivity teachers, int row, int id) {
		ListView list = teachers.findViewById(R.id.myteacher_listview);
		return list.getAdapter().getView(row, null, list).findViewById(id);
	}
}
