/*
 * Checks the screen that lists the student's own demands. Demands are posted straight to the
 * backend, the screen loads them on a worker thread, and the tests wait on the adapter count. That
 * count is two above the number of demands, as the expected 3, 4 and 2 for one, two and no demands
 * show, and row 1 holds the first demand. The second test holds the StubServer class monitor so
 * that the screen can be destroyed while its first load is still waiting.
 */
package com.dalvemex.satisfyDemandTeacherActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.XListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class allDemandActivityTest extends AppTestSupport {

	static void demand(String phone, String grade, String subject, String min, String max, String category)
			throws Exception {
		// Each demand accepts both certify values and both sexes, written as two values joined by
		// an underscore.
		post("/dealinfo/releasedemand", "userid", phone, "certify", "是_否", "grade", grade, "subject", subject,
				"sex", "男_女", "min", min, "max", max, "category", category);
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// One pointer at x 1 and the given y, with the down time equal to the event time and no
		// meta state.
		MotionEvent e = MotionEvent.obtain(t, t, action, 1, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void listsDemandsAndReloadsOnPull() throws Exception {
		// job: all my demands with pull-to-refresh
		String phone = loggedInStudent("13800000411");
		demand(phone, "初一", "I", "100", "200", "在校大学生_黑龙江大学");
		allDemandActivity a = start(allDemandActivity.class, null);
		XListView list = (XListView) a.findViewById(R.id.alldemand_listview);
		// One demand gives three adapter rows, and the checks read row 1.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getChildAt(1);
		assertEquals("不限", text(row, R.id.alldemand_certify));
		assertEquals("数学", text(row, R.id.alldemand_subject).trim());
		assertEquals("100-200元", text(row, R.id.alldemand_price));
		assertEquals("在校大学生_黑龙江大学", text(row, R.id.alldemand_category));

		demand(phone, "高一", "d&e", "50", "100", "在职_省重点");
		TextView hint = (TextView) a.findViewById(R.id.xlistview_header_hint_textview);
		// A drag from y 10 down to 900 pulls the header far enough to show its hint, and releasing
		// it starts the reload.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_MOVE, 900);
		assertEquals(View.VISIBLE, hint.getVisibility());
		touch(list, MotionEvent.ACTION_UP, 900);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("数学 英语", text(list.getChildAt(2), R.id.alldemand_subject).trim());
		// After the reload the header is collapsed again: its hint is hidden and its top padding
		// is back at zero.
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(0, hint.getPaddingTop());

		// every demand removed on the server: a refresh empties the list
		JSONArray mine = new JSONArray(post("/dealinfo/getdemand", "userid", phone));
		for (int i = 0; i < mine.length(); i++) {
			post("/dealinfo/removedemand", "id", mine.getJSONObject(i).getString("_id"));
		}
		// onRefresh is called directly, so the empty case needs no gesture.
		a.onRefresh();
		assertEquals("暂时没有发布需求", dialogTitleAfter(ShadowDialog.getLatestDialog()));
		// Only the two fixed rows remain once the server holds no demands.
		assertEquals(2, list.getAdapter().getCount());
		// a reply with an unreadable row: the row read before it is shown, and the list knows it
		a.getDemandHandler.obtainMessage(1, "[{\"certify\":\"是\",\"grade\":\"初一\",\"sex\":\"男\",\"min\":50,"
				+ "\"max\":100,\"subject\":\"I\",\"category\":\"在职_省重点\"},{\"certify\":\"是\"}]").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// A count of 3 is the one good row plus the two fixed rows, so the bad element adds no
		// row.
		assertEquals(3, list.getCount());
	}

	@Test
	public void leavingWhileLoadingClosesTheProgressDialog() throws Exception {
		// rule: leaving during the first load closes its dialog, and the late reply opens none
		loggedInStudent("13800000412");
		Dialog progress;
		synchronized (StubServer.class) {
			// the backend answers once this block ends
			ActivityController<allDemandActivity> screen = Robolectric.buildActivity(allDemandActivity.class).setup();
			progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			screen.pause().stop().destroy();
			assertFalse(progress.isShowing());
		}
		// The sleep gives the delayed reply time to arrive before the looper runs its handler;
		// after that the latest dialog must still be the closed progress dialog.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
