/*
 * Robolectric tests for the tabbed home screen. The first test checks that tabs 0 to 3 host the
 * find-teacher, release-demand, all-demands and person-info activities. The second checks the exit
 * dialog that back raises from inside a tab: one button only closes the dialog, and the other
 * finishes the home activity.
 */
package com.dalvemex.homepage;

import static com.dalvemex.login.loginActivityTest.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;
import com.dalvemex.findteacher.findTeacherActivity;
import com.dalvemex.personinfo.personinfoActivity;
import com.dalvemex.releasedemand.releaseDemandActivity;
import com.dalvemex.satisfyDemandTeacherActivity.allDemandActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class homepageActivityTest extends AppTestSupport {

	@Test
	public void eachTabShowsItsScreen() throws Exception {
		// Job 4: the four tabs of home
		loggedInStudent("13800000131");
		homepageActivity home = start(homepageActivity.class, null);
		// Array index equals tab index, so screens[i] is the activity expected after
		// setCurrentTab(i).
		Class<?>[] screens = { findTeacherActivity.class, releaseDemandActivity.class,
				allDemandActivity.class, personinfoActivity.class };
		for (int i = 0; i < screens.length; i++) {
			home.getTabHost().setCurrentTab(i);
			assertEquals(screens[i], home.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}

	@Test
	public void backOnATabAsksBeforeExit() throws Exception {
		// Shared dialog: back asks; 取消 only closes it, 退出 (the cancel button) leaves the app
		loggedInStudent("13800000132");
		homepageActivity home = start(homepageActivity.class, null);
		home.getTabHost().setCurrentTab(3);
		Activity tab = home.getLocalActivityManager().getCurrentActivity();
		// Back is pressed on the tab's child activity, not on the home activity, and still raises
		// the exit dialog.
		tab.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否退出叮咚学？", dialogTitle());
		// confirm_button carries the label 取消 and only dismisses the dialog, leaving the tab
		// running.
		assertEquals("取消", ((Button) dialogView(R.id.confirm_button)).getText().toString());
		dialogView(R.id.confirm_button).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(tab.isFinishing());
		tab.onBackPressed();
		Button exit = (Button) dialogView(R.id.cancel_button);
		assertTrue(exit.isShown());
		assertEquals("退出", exit.getText().toString());
		// cancel_button, labelled 退出, finishes the host home activity itself, not just the tab.
		exit.performClick();
		assertTrue(home.isFinishing());
	}
}
