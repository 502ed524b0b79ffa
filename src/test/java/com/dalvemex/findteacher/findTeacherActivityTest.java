/*
 * Robolectric tests for the find-teacher search flow and the teacher list it opens. The pick
 * helper fills the six criterion rows of findTeacherActivity through their dialogs, and a click on
 * search then starts teacherListActivity. The tests then check the row order, the certification
 * and distance text, and each row's photo. The tests also cover the subject checkbox dialog, the
 * error dialogs, and newTeachrAdapter's photo loading when a row view is reused. The start, next,
 * waitFor, post and dialog helpers are inherited from AppTestSupport.
 */
package com.dalvemex.findteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.dalvemex.personinfo.personinfoItemEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class findTeacherActivityTest extends AppTestSupport {

	/** Picks the six rows through their dialogs; sub is the second-level category item. */
	static void pick(findTeacherActivity find, int certify, int grade, int sex, int price, int category, int sub,
			int... boxes) {
		ListView rows = (ListView) find.findViewById(R.id.setting_list1);
		// Index 2 holds -1 only to keep positions aligned with the rows. Row 2 opens a checkbox
		// dialog instead of a single-choice list, so items[2] is never read.
		int[] items = { certify, grade, -1, sex, price, category };
		for (int row = 0; row < 6; row++) {
			// The row is taken with getChildAt, so the list must already be laid out with all six
			// rows visible.
			rows.performItemClick(rows.getChildAt(row), row, row);
			if (row == 2) {
				AlertDialog subjects = (AlertDialog) ShadowDialog.getLatestDialog();
				for (int box : boxes) {
					((CheckBox) subjects.findViewById(box)).setChecked(true);
				}
				// Confirming the dialog and idling the main looper lets the subject row update
				// before the next row is clicked.
				subjects.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				chooseItem(items[row]);
			}
		}
		// A category of 0 or 1 leads to a second-level choice after row 5, so sub is picked last.
		// A higher category, such as the 2 used in the error test, skips it and ignores sub.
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
		// Certify 2, grade 1, sex 2, price 5, category 0 with sub 0, and math plus english ticked.
		// This set matches two teachers.
		pick(find, 2, 1, 2, 5, 0, 0, R.id.one_math_checkbox, R.id.one_english_checkbox);
		find.findViewById(R.id.findteacher_search).performClick();
		// The list is not asserted right after the click; the test polls until an activity start
		// has been recorded.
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
		// The expected text uses the same DistanceUtil call between the two coordinates, cast to
		// int and so truncated, in the form 距我…米.
		int metres = (int) DistanceUtil.getDistance(new LatLng(45.748, 126.631), new LatLng(45.75, 126.64));
		assertEquals("距我" + metres + "米", text(second, R.id.newteacher_distance));
		for (View row : new View[] { first, second }) {
			// Photos arrive asynchronously, so each row's ImageView is polled until it has a
			// drawable.
			waitFor(() -> ((ImageView) row.findViewById(R.id.newteacher_icon)).getDrawable() != null);
		}
	}

	@Test
	public void listSkipsAnUnreadableRowAndShowsEachRowItsOwnPhoto() throws Exception {
		// rules: a teacher lacking a field is left out, not the rest; each row's photo loads on its
		// own thread and lands in that row only, also when the row was reused before it came
		loggedInStudent("13800000304");
		// Removing teachingtime from the first teacher's JSON makes that entry unreadable. Of the
		// three entries sent, only the two intact ones become rows.
		JSONObject broken = new JSONObject(post("/teacherdata/getData", "user", "13900000001"));
		broken.remove("teachingtime");
		teacherListActivity list = start(teacherListActivity.class, new Intent().putExtra("teacherlist", "[" + broken
				+ "," + post("/teacherdata/getData", "user", "13900000005") + ","
				+ post("/teacherdata/getData", "user", "13900000002") + "]"));
		ListView rows = (ListView) list.findViewById(R.id.student_listview);
		assertEquals(2, rows.getCount());
		// A separate adapter over the two parsed entities lets the test call getView with its own
		// convertView and reach imgHandler.
		newTeachrAdapter photos = new newTeachrAdapter(list, new ArrayList<newTeacherEntity>(Arrays.asList(
				(newTeacherEntity) rows.getAdapter().getItem(0), (newTeacherEntity) rows.getAdapter().getItem(1))));
		// The third view starts a second load for position 0. Later, that view is rebound to
		// position 1 before the load's result is handled.
		View liu = photos.getView(0, null, rows), li = photos.getView(1, null, rows), reused = photos.getView(0, null, rows);
		// Polls for up to 10 seconds until a what=1 message sits in imgHandler, meaning a photo
		// result is queued but not yet handled. The extra 500 ms lets the other loads queue too.
		for (long end = System.currentTimeMillis() + 10000; !photos.imgHandler.hasMessages(1)
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		Thread.sleep(500);
		// Rebinding the reused view to position 1 before idling means the queued row-0 result must
		// not land in it.
		photos.getView(1, reused, rows);
		shadowOf(Looper.getMainLooper()).idle();
		// The widths tell the photos apart: 64 for the first teacher and 48 for the second. After
		// idling, the reused view must not hold the 64-wide one.
		assertTrue(photoWidth(reused) != 64);
		waitFor(() -> photoWidth(liu) > 0 && photoWidth(li) > 0 && photoWidth(reused) > 0);
		assertEquals(64, photoWidth(liu));
		assertEquals(48, photoWidth(li));
		assertEquals(48, photoWidth(reused));
	}

	/**
	 * Returns 0 while no drawable is set, so waitFor can poll for a width above 0.
	 */
	static int photoWidth(View row) {
		Drawable photo = ((ImageView) row.findViewById(R.id.newteacher_icon)).getDrawable();
		return photo == null ? 0 : ((BitmapDrawable) photo).getBitmap().getWidth();
	}

	@Test
	public void subjectRowNamesOnlyTheTickedBoxes() throws Exception {
		// rule: unticking a subject takes its name off the row, ticking it again adds it once
		loggedInStudent("13800000303");
		findTeacherActivity find = start(findTeacherActivity.class, null);
		ListView rows = (ListView) find.findViewById(R.id.setting_list1);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		AlertDialog subjects = (AlertDialog) ShadowDialog.getLatestDialog();
		CheckBox math = subjects.findViewById(R.id.one_math_checkbox);
		CheckBox english = subjects.findViewById(R.id.one_english_checkbox);
		math.setChecked(true);
		english.setChecked(true);
		english.setChecked(false);
		english.setChecked(true);
		math.setChecked(false);
		subjects.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("英语 ", ((personinfoItemEntity) rows.getAdapter().getItem(2)).text);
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
