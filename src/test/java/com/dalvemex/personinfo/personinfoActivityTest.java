/*
 * Robolectric test that the person-info hub opens each part. It checks the top list's teachers row
 * (a dialog when the student has none), its my-demands row, and the two bottom rows and the
 * settings button.
 */
package com.dalvemex.personinfo;

import static com.dalvemex.personinfo.personDataActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;
import com.dalvemex.mydemand.mydemandActivity;
import com.dalvemex.setting.callbackActivity;
import com.dalvemex.setting.settingActivity;

import org.junit.Test;

public class personinfoActivityTest extends AppTestSupport {

	@Test
	public void hubOpensEachPart() throws Exception {
		// job: the hub opens my teachers (none: a dialog), my demands, feedback, settings
		String phone = loggedInStudent("13800000501");
		personinfoActivity hub = start(personinfoActivity.class, null);
		ListView top = hub.findViewById(R.id.setting_list1);
		ListView bottom = hub.findViewById(R.id.setting_list2);
		click(top, 1);
		// A new student has chosen no teacher, so row 1 shows a dialog instead of opening a
		// screen.
		assertEquals("暂时没有老师", dialogTitleAfter(null));
		post("/dealinfo/chooseteacher", "userid", phone, "teacherid", "13900000001", "teachername", "王老师",
				"teachersex", "男", "dealtime", "2014-12-14-12-03-10");
		// After one teacher is chosen on the server, the same row opens myTeacherActivity with a
		// single entry.
		click(top, 1);
		waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
		ListView teachers = next(hub, myTeacherActivity.class).findViewById(R.id.myteacher_listview);
		assertEquals(1, teachers.getAdapter().getCount());
		// A demand is posted first so row 2 has something to list when it opens the demands
		// screen.
		post("/dealinfo/releasedemand", "userid", phone, "grade", "初一", "subject", "I");
		click(top, 2);
		waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
		assertEquals(mydemandActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		click(bottom, 0);
		next(hub, callbackActivity.class);
		click(bottom, 1);
		next(hub, settingActivity.class);
		// The settings button leads to the same settingActivity as bottom row 1.
		hub.findViewById(R.id.setting).performClick();
		next(hub, settingActivity.class);
	}
}
