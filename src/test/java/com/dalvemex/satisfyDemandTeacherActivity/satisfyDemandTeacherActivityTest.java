/*
 * Follows a demand to the teachers who applied to it. Two demands are posted, the demand list is
 * loaded, and each row's remove button is used to ask for its applicants. The second demand, in
 * row 2, must give the no-applicant dialog and start no screen. The first, in row 1, must open a
 * list of two teachers from the backend's seed data, and clicking the second teacher must open
 * that teacher's detail page.
 */
package com.dalvemex.satisfyDemandTeacherActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;
import com.dalvemex.findteacher.teacherdetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class satisfyDemandTeacherActivityTest extends AppTestSupport {

	@Test
	public void listsApplicantsAndOpensOne() throws Exception {
		// job: the teachers who applied to a demand, and a teacher's page
		String phone = loggedInStudent("13800000421");
		allDemandActivityTest.demand(phone, "初一", "I&d", "50", "200", "在校大学生_哈尔滨师范大学_在职_省重点");
		allDemandActivityTest.demand(phone, "初一", "O", "0", "100000", "在校大学生_黑龙江大学");
		allDemandActivity all = start(allDemandActivity.class, null);
		ListView demands = (ListView) all.findViewById(R.id.alldemand_listview);
		// Two demands plus the list's two fixed rows.
		waitFor(() -> demands.getAdapter().getCount() == 4);

		Dialog before = ShadowDialog.getLatestDialog();
		demands.getChildAt(2).findViewById(R.id.alldemand_remove).performClick();
		assertEquals("没有老师申请", dialogTitleAfter(before));
		// Nothing may be started when nobody has applied.
		assertNull(shadowOf(all).getNextStartedActivity());

		demands.getChildAt(1).findViewById(R.id.alldemand_remove).performClick();
		satisfyDemandTeacherActivity s = next(all, satisfyDemandTeacherActivity.class);
		ListView teachers = (ListView) s.findViewById(R.id.satisfyteacher_listview);
		// The applicant list is checked straight after the screen is built, with no wait.
		assertEquals(2, teachers.getAdapter().getCount());
		View first = teachers.getChildAt(0);
		assertEquals("王老师", allDemandActivityTest.text(first, R.id.teacherlist_item_name));
		assertEquals("已经认证", allDemandActivityTest.text(first, R.id.teacherlist_item_certify));
		// The first applicant is certified and rated 4.5, compared with zero tolerance.
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.teacherlist_item_ratingbar)).getRating(), 0);
		View row = teachers.getChildAt(1);
		assertEquals("刘老师", allDemandActivityTest.text(row, R.id.teacherlist_item_name));

		teachers.performItemClick(row, 1, 1);
		// Opening a teacher is answered on a worker thread, so the test waits until the screen has
		// started something before next checks that it is the detail page.
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		teacherdetailActivity detail = next(s, teacherdetailActivity.class);
		assertEquals("刘老师", ((TextView) detail.findViewById(R.id.teacherdetail_name)).getText().toString());
	}
}
