/*
 * Drives the password screen against the backend started by AppTestSupport. One test resets a
 * forgotten password from the login screen and shows that only the new password then logs in. The
 * other walks the submit checks in their order. sendCode supplies the code that the screen's
 * submit then accepts.
 */
package com.dalvemex.changpwd;

import static com.dalvemex.login.loginActivityTest.md5;
import static com.dalvemex.login.loginActivityTest.set;
import static com.dalvemex.register.registerActivityTest.sendCode;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;
import com.dalvemex.homepage.homepageActivity;
import com.dalvemex.login.loginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class changepwdActivityTest extends AppTestSupport {

	@Test
	public void resetsForgottenPasswordThenLogsInWithIt() throws Exception {
		// Job 3: reset from login's 忘记密码; the old password fails, the new one logs in
		String phone = "13800000121";
		// The stored password is the hash of the phone plus "old", the same form the screen posts.
		post("/register/student", "user", phone, "password", md5(phone + "old"));
		post("/studentdata/register", "user", phone);
		// Prefs are cleared so nothing is prefilled, and the saved password afterwards can come
		// only from the reset.
		app.getSharedPreferences("user", 0).edit().clear().commit();
		loginActivity login = start(loginActivity.class, null);
		login.findViewById(R.id.newlogin_forget).performClick();
		changepwdActivity change = next(login, changepwdActivity.class);
		// The login screen's forget link opens this screen with flag "1", which leaves the number
		// blank.
		assertEquals("1", change.getIntent().getStringExtra("flag"));
		set(change, R.id.changepwd_usercode, sendCode(change, R.id.changpwd_userid, phone));
		set(change, R.id.changepwd_userpassword, "new");
		change.findViewById(R.id.changepwd_button).performClick();
		// The worker replies on another thread, so waitFor idles the main looper until the handler
		// has called finish.
		waitFor(() -> change.isFinishing());
		// The saved hash proves the reset's success branch ran.
		assertEquals(md5(phone + "new"), app.getSharedPreferences("user", 0).getString("password", ""));
		set(login, R.id.newlogin_userid, phone);
		set(login, R.id.newlogin_userpassword, "old");
		login.findViewById(R.id.newlogin_loginbutton).performClick();
		// dialogTitleAfter waits for a dialog newer than the current one, so an earlier dialog
		// can't satisfy the check.
		assertEquals("登录失败", dialogTitleAfter(ShadowDialog.getLatestDialog()));
		set(login, R.id.newlogin_userpassword, "new");
		login.findViewById(R.id.newlogin_loginbutton).performClick();
		waitFor(() -> login.isFinishing());
		next(login, homepageActivity.class);
	}

	@Test
	public void refusesEmptyFieldsWrongCodeAndUnknownUser() throws Exception {
		// Job 3: change-password errors; flag "0" starts with the logged-in number
		String phone = "13800000122";
		// Only userName is saved, so flag "0" prefills this number.
		app.getSharedPreferences("user", 0).edit().clear().putString("userName", phone).commit();
		changepwdActivity change = start(changepwdActivity.class,
				new Intent(app, changepwdActivity.class).putExtra("flag", "0"));
		EditText number = change.findViewById(R.id.changpwd_userid);
		assertEquals(phone, number.getText().toString());
		// Blanking the number makes the first check fail.
		number.setText("");
		View button = change.findViewById(R.id.changepwd_button);
		button.performClick();
		assertEquals("请填写手机号", dialogTitle());
		String code = sendCode(change, R.id.changpwd_userid, phone);
		// This click reaches the password check, so the number field is filled again.
		button.performClick();
		assertEquals("请填写新密码", dialogTitle());
		set(change, R.id.changepwd_userpassword, "new");
		set(change, R.id.changepwd_usercode, "0000");
		// With the password set, a code that does not match the kept one fails the third check.
		button.performClick();
		assertEquals("验证码输入错误", dialogTitle());
		set(change, R.id.changepwd_usercode, code);
		// Every local check passes, but this phone was never registered, so the backend replies
		// "no user".
		button.performClick();
		assertEquals("该用户不存在", dialogTitleAfter(ShadowDialog.getLatestDialog()));
	}
}
