/*
 * Robolectric tests for editing and uploading the student profile. The first test fills rows 0 to
 * 3 through dialogs, checks that blank answers keep earlier values, and takes row 4's location
 * from myLocationActivityi. That screen is started by hand with the requested intent, and its
 * result is fed back. The upload must then store the name, grade, school and GPS coordinates. The
 * second test covers the missing-field dialog and the location screen's own checks. click and
 * answer are static so other tests reuse them.
 */
package com.dalvemex.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvemex.AppTestSupport;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class personDataActivityTest extends AppTestSupport {

	@Test
	public void fillsProfileWithLocationAndUploads() throws Exception {
		// job: my data — name, sex, grade, school and my location from the device, uploaded
		String phone = newStudent("13800000511");
		personinfoActivity hub = start(personinfoActivity.class, null);
		click(hub.findViewById(R.id.setting_list1), 0);
		personDataActivity data = next(hub, personDataActivity.class);
		ListView rows = data.findViewById(R.id.persondata_list2);
		click(rows, 0);
		answer("小红");
		click(rows, 1);
		// Sex choice 1 ends up stored as 女, and grade choice 4 below appears as 高一 in the asserted
		// results.
		chooseItem(1);
		click(rows, 2);
		chooseItem(4);
		click(rows, 3);
		answer("三中");
		// a blank name or school keeps the one given before
		click(rows, 0);
		answer(" ");
		click(rows, 3);
		answer("");
		click(rows, 4);
		// Row 4 asks for a result. The test starts the location screen with the same intent and
		// later passes its result back with receiveResult.
		IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
		myLocationActivityi where = start(myLocationActivityi.class, asked.intent);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.7512);
		fix.setLongitude(126.6433);
		// The simulated GPS fix is delivered by idling the main looper. The uploaded lat and lon
		// come from this fix, not from the typed address.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) where.findViewById(R.id.searchkey)).setText("哈尔滨市南岗区学府路1号");
		where.findViewById(R.id.search).performClick();
		assertTrue(where.isFinishing());
		shadowOf(data).receiveResult(asked.intent, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
		data.findViewById(R.id.personData_upload).performClick();
		assertEquals("上传个人信息成功", dialogTitleAfter(null));
		JSONObject stored = new JSONObject(post("/studentdata/getData", "user", phone));
		assertEquals("小红 高一 三中 45.7512 126.6433", stored.getString("name") + " " + stored.getString("grade")
				+ " " + stored.getString("school") + " " + stored.getString("lat") + " " + stored.getString("lon"));
		// The sex choice is also written to the user preferences.
		assertEquals("女", app.getSharedPreferences("user", 0).getString("sex", ""));
		assertEquals("哈尔滨市南岗区学府路1号", value(rows, 4));
		assertEquals("高一", value(rows, 2));
	}

	@Test
	public void refusesMissingFieldsAndLocationWithoutFixOrAddress() throws Exception {
		// rules: a missing field names itself; the location screen needs an address and a fix; leaving it returns 0
		newStudent("13800000512");
		personDataActivity data = start(personDataActivity.class, null);
		data.findViewById(R.id.personData_upload).performClick();
		assertEquals("请填写姓名", dialogTitleAfter(null));
		ListView rows = data.findViewById(R.id.persondata_list2);
		click(rows, 4);
		IntentForResult asked = shadowOf(data).getNextStartedActivityForResult();
		myLocationActivityi where = start(myLocationActivityi.class, asked.intent);
		where.findViewById(R.id.search).performClick();
		assertEquals("请输入您的地址", dialogTitle());
		((EditText) where.findViewById(R.id.searchkey)).setText("学府路");
		where.findViewById(R.id.search).performClick();
		// An address alone is not enough: with no fix received, search stops at this dialog.
		assertEquals("尚未获取到当前位置", dialogTitle());
		where.onBackPressed();
		// Leaving with back sets result code 0, and passing that result back keeps row 4 at its
		// not-chosen text.
		assertEquals(0, shadowOf(where).getResultCode());
		shadowOf(data).receiveResult(asked.intent, 0, null);
		assertEquals("尚未选择地址", value(rows, 4));
	}

	/**
	 * Registers a student with no profile. It also clears the static location and address in
	 * constants, so a value from an earlier test cannot fill row 4.
	 */
	private String newStudent(String phone) throws Exception {
		post("/register/student", "user", phone, "password", "x");
		post("/studentdata/register", "user", phone);
		app.getSharedPreferences("user", 0).edit().clear().putString("userName", phone).commit();
		constants.currentLocation = null;
		constants.studentaddress = null;
		return phone;
	}

	private static String value(ListView rows, int i) {
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.persondata_other_value))
				.getText().toString();
	}

	/**
	 * The clicked view comes from the adapter rather than getChildAt, so it works before layout.
	 * Idling runs any dialog or start the click posts.
	 */
	static void click(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fills the latest dialog's personData_nameedit field and confirms it. The comment dialog in
	 * myTeacherActivityTest is answered with this same field.
	 */
	static void answer(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.personData_nameedit)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
