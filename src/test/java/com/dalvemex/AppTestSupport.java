package com.dalvemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.SweetAlertDialog;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * What every test of the app shares: the stand-in backend in this JVM, waiting for a screen's
 * worker thread to reach its handler, and reading the dialogs a screen shows.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestSupport {
	protected Context app;

	@Before
	public void startBackend() {
		constants.IP = "http://127.0.0.1:" + StubServer.start(0);
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (a worker's reply has been handled). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The title of the app's latest dialog, once one other than before shows. */
	protected static String dialogTitleAfter(Dialog before) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
		return dialogTitle();
	}

	protected static String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.title_text)).getText().toString();
	}

	/** Clicks item `which` of the latest list dialog (AlertDialog.Builder.setItems). */
	protected static void chooseItem(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity the given one started next, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + ", started " + intent);
		}
		return start(cls, intent);
	}

	/** Posts a form to the stand-in backend, as the app's screens do. */
	protected static String post(String path, String... keyValues) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return com.dalvemex.tools.SocketHttpRequester.postString(constants.IP + path, params);
	}

	/** A registered student with a full profile near the seed teachers, logged in. */
	protected String loggedInStudent(String phone) throws Exception {
		post("/register/student", "user", phone, "password", "x");
		post("/studentdata/register", "user", phone);
		post("/studentdata", "user", phone, "name", "小明", "sex", "男", "grade", "初一", "school",
				"一中", "address", "哈尔滨市南岗区", "lat", "45.7500", "lon", "126.6400");
		app.getSharedPreferences("user", 0).edit().clear().putString("userName", phone)
				.putString("name", "小明").putString("sex", "男").putString("grade", "初一")
				.putString("school", "一中").putString("address", "哈尔滨市南岗区")
				.putString("lat", "45.7500").putString("lon", "126.6400").commit();
		constants.userid = phone;
		return phone;
	}
}
