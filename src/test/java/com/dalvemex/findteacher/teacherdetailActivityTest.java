/*
 * Robolectric tests for the teacher detail page. The page helper opens teacherListActivity with
 * the full /findTeacher response and clicks the row whose user matches. The tests then check the
 * profile fields, the comment list, which video buttons are visible, choosing the teacher with a
 * follow-up call, and the three outcomes of a video click.
 */
package com.dalvemex.findteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class teacherdetailActivityTest extends AppTestSupport {
	/**
	 * Every video button the page can show, ending with video_null, which is the one visible for a
	 * teacher with no videos. shownVideos reports visible ids in this order.
	 */
	static final int[] VIDEOS = { R.id.video_math, R.id.video_english, R.id.video_physics, R.id.video_language,
			R.id.video_chemistry, R.id.video_biology, R.id.video_geography, R.id.video_poltics, R.id.video_history,
			R.id.video_null };

	/** The teacher's page, opened by clicking that teacher's row of the list of all teachers. */
	teacherdetailActivity page(String teacher) throws Exception {
		// The list gets every teacher, so any user id can be reached by its row.
		Intent intent = new Intent(app, teacherListActivity.class).putExtra("teacherlist", post("/findTeacher"));
		teacherListActivity list = start(teacherListActivity.class, intent);
		ListView rows = (ListView) list.findViewById(R.id.student_listview);
		for (int i = 0; i < rows.getCount(); i++) {
			// The loop does not stop at a match. If no row matches, nothing is clicked and next
			// fails.
			if (((newTeacherEntity) rows.getItemAtPosition(i)).getJSONObject().getString("user").equals(teacher)) {
				rows.performItemClick(rows.getChildAt(i), i, i);
			}
		}
		return next(list, teacherdetailActivity.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<Integer> shownVideos(Activity a) {
		List<Integer> shown = new ArrayList<Integer>();
		for (int id : VIDEOS) {
			if (a.findViewById(id).getVisibility() == View.VISIBLE) {
				shown.add(id);
			}
		}
		return shown;
	}

	@Test
	public void pageShowsTeacherCommentsAndVideos() throws Exception {
		// job: the teacher page as the list opens it
		loggedInStudent("13800000311");
		teacherdetailActivity page = page("13900000001");
		assertEquals("王老师", text(page, R.id.teacherdetail_name));
		assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.teacherdetail_ratingbar)).getRating(), 0);
		assertEquals("在职_省重点", text(page, R.id.teacherdetail_category));
		assertEquals("已经接单数量:12", text(page, R.id.teacherdetail_dealcount));
		assertEquals("期望工资:150", text(page, R.id.teacherdetail_price));
		assertEquals("哈尔滨市南岗区西大直街92号", text(page, R.id.teacherdetail_location));
		ListView comments = (ListView) page.findViewById(R.id.teacherdetail_remarklistview);
		assertEquals(2, comments.getCount());
		View row = comments.getAdapter().getView(1, null, comments);
		assertEquals("很准时", ((TextView) row.findViewById(R.id.mycomments_listitem_comment)).getText().toString());
		// The first teacher, who has two comments, hides commentVisible, while teacher
		// 13900000004's page shows it.
		assertEquals(View.GONE, page.findViewById(R.id.commentVisible).getVisibility());
		assertEquals(Arrays.asList(R.id.video_math, R.id.video_physics), shownVideos(page));
		teacherdetailActivity geography = page("13900000004");
		assertEquals(Arrays.asList(R.id.video_geography), shownVideos(geography));
		assertEquals(View.VISIBLE, geography.findViewById(R.id.commentVisible).getVisibility());
		assertEquals(Arrays.asList(R.id.video_null), shownVideos(page("13900000003")));
	}

	@Test
	public void choosingStoresTheDealAndOffersACall() throws Exception {
		// job: choose the teacher, then call
		String phone = loggedInStudent("13800000312");
		teacherdetailActivity page = page("13900000001");
		page.findViewById(R.id.teacherdetail_chooseteacher).performClick();
		assertEquals("选择老师成功", dialogTitleAfter(null));
		// The choice is checked on the server through /dealinfo/getteacher, not only through the
		// dialog.
		assertTrue(post("/dealinfo/getteacher", "userid", phone).contains("\"teacherid\":\"13900000001\""));
		// The success dialog's cancel_button carries the call label, and clicking it starts
		// ACTION_CALL with a tel: URI for the teacher's number.
		Button call = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button);
		assertEquals("拨打电话", call.getText().toString());
		call.performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
	}

	@Test
	public void videoPlaysWhenAllowedOnceTheEngineIsInstalled() throws Exception {
		// job: watch a video (forbidden, engine install, signed URL); the only test that installs the engine
		loggedInStudent("13800000313");
		teacherdetailActivity page = page("13900000001");
		View math = page.findViewById(R.id.video_math);
		// Setting stub.videoplay to 0 makes the first click get the refusal dialog. The previous
		// value, or its absence, is restored in finally so other tests are not affected.
		String old = System.setProperty("stub.videoplay", "0");
		try {
			math.performClick();
			assertEquals("该视频暂时不可以播放", dialogTitleAfter(null));
		} finally {
			if (old == null) {
				System.clearProperty("stub.videoplay");
			} else {
				System.setProperty("stub.videoplay", old);
			}
		}
		// Keeping the refusal dialog lets dialogTitleAfter wait for a newer dialog instead of
		// reading the old title.
		Dialog before = ShadowDialog.getLatestDialog();
		math.performClick();
		assertEquals("视频播放引擎尚未安装", dialogTitleAfter(before));
		// Confirming the not-installed dialog shows a toast starting with 正在下载. After that, a
		// third click reaches the player.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("正在下载"));
		math.performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Uri video = next(page, VideoViewPlayingActivity.class).getIntent().getData();
		// The player intent carries the video path plus Expires and ssig query parameters, which
		// the assertions require to be present.
		assertEquals("/myeteacher/数学_1.mp4", video.getPath());
		assertNotNull(video.getQueryParameter("Expires"));
		assertNotNull(video.getQueryParameter("ssig"));
	}
}
