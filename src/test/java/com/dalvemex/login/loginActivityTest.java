/*
 * Robolectric tests for the login screen, plus static helpers reused by other tests. A successful
 * login must finish the screen, start homepageActivity and store the name, the school and the
 * hashed password. A second screen with no typed text must then log in from what was stored. The
 * error test walks through empty user, empty password, wrong credentials and no network, each with
 * its own dialog.
 */
package com.dalvemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvemex.AppTestSupport;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.homepage.homepageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class loginActivityTest extends AppTestSupport {

	@Test
	public void logsInAndOpensHome() throws Exception {
		// Job 1: log in, profile stored, home opens
		String phone = loggedInStudent("13800000101");
		// the password login sends: MD5(user + password), as registration stored it
		post("/changepwd/student", "user", phone, "password", md5(phone + "secret"));
		// Clearing the preferences removes the session set up by loggedInStudent, so the screen
		// starts logged out.
		app.getSharedPreferences("user", 0).edit().clear().commit();
		loginActivity login = start(loginActivity.class, null);
		set(login, R.id.newlogin_userid, phone);
		set(login, R.id.newlogin_userpassword, "secret");
		login.findViewById(R.id.newlogin_loginbutton).performClick();
		waitFor(() -> login.isFinishing());
		next(login, homepageActivity.class);
		assertEquals("小明", app.getSharedPreferences("user", 0).getString("name", ""));
		assertEquals("一中", constants.studentschool);
		// the remembered password is the MD5 login sends, never the plain text, and logs in again as it is
		assertEquals(md5(phone + "secret"), app.getSharedPreferences("user", 0).getString("password", ""));
		// No text is set on this screen, so the click can only succeed with the user and hash
		// stored by the first login.
		loginActivity again = start(loginActivity.class, null);
		again.findViewById(R.id.newlogin_loginbutton).performClick();
		waitFor(() -> again.isFinishing());
		next(again, homepageActivity.class);
	}

	@Test
	public void refusesEmptyFieldsUnknownUserAndNoNetwork() throws Exception {
		// Job 1: login errors, each its dialog (content line only when given, no cancel button)
		app.getSharedPreferences("user", 0).edit().clear().commit();
		loginActivity login = start(loginActivity.class, null);
		View button = login.findViewById(R.id.newlogin_loginbutton);
		button.performClick();
		assertEquals("请填写用户名", dialogTitle());
		assertEquals(View.GONE, dialogView(R.id.content_text).getVisibility());
		assertEquals(View.GONE, dialogView(R.id.cancel_button).getVisibility());
		set(login, R.id.newlogin_userid, "13800000102");
		button.performClick();
		assertEquals("请填写密码", dialogTitle());
		set(login, R.id.newlogin_userpassword, "secret");
		button.performClick();
		// A wrong password is only known after the request, so the title is read from a dialog
		// newer than the password one.
		assertEquals("登录失败", dialogTitleAfter(ShadowDialog.getLatestDialog()));
		assertEquals("请检查一下用户名和密码是否正确", ((TextView) dialogView(R.id.content_text)).getText().toString());
		assertEquals(View.VISIBLE, dialogView(R.id.content_text).getVisibility());
		// Removing the active network makes the next click stop at the no-network dialog, and the
		// screen stays open.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		button.performClick();
		assertEquals("当前没有网络", dialogTitle());
		assertFalse(login.isFinishing());
	}

	public static void set(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Reads from the most recently shown dialog, so callers must look it up after that dialog
	 * appears.
	 */
	public static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * Hashes the UTF-8 bytes. BigInteger with signum 1 keeps the value positive, and %032x pads to
	 * 32 hex digits, so a digest starting with byte 0x0a gives "0a…" rather than losing the zero.
	 */
	public static String md5(String s) throws Exception {
		return String.format("%032x", new java.math.BigInteger(1,
				java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}
}
