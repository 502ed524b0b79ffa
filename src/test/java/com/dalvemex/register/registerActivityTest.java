/*
 * Drives the registration screen against the backend that AppTestSupport points constants.IP at. A
 * number is typed and a code is fetched through sendCode, which returns the code that the SMS
 * gateway recorded for that number; the form is then submitted. One test goes from the login
 * screen to the home screen and then checks the saved preferences and a fresh backend login. The
 * other checks the refusals for a repeated code request, a wrong code and an already registered
 * number.
 */
package com.dalvemex.register;

import static com.dalvemex.login.loginActivityTest.dialogView;
import static com.dalvemex.login.loginActivityTest.md5;
import static com.dalvemex.login.loginActivityTest.set;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;
import com.dalvemex.homepage.homepageActivity;
import com.dalvemex.login.loginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class registerActivityTest extends AppTestSupport {

	@Test
	public void registersWithSmsCodeAndOpensHome() throws Exception {
		// Job 2: register from login with the SMS code, go home
		String phone = "13800000111";
		loginActivity login = start(loginActivity.class, null);
		login.findViewById(R.id.newlogin_register).performClick();
		// next fails the test unless the login screen's last started intent targets
		// registerActivity; it then builds that screen from the intent.
		registerActivity register = next(login, registerActivity.class);
		set(register, R.id.register_usercode, sendCode(register, R.id.register_userid, phone));
		set(register, R.id.register_userpassword, "secret");
		register.findViewById(R.id.register_registerbutton).performClick();
		// Registration is answered on a worker thread, so the main looper is pumped until the
		// screen finishes itself, the sign that the reply was handled.
		waitFor(() -> register.isFinishing());
		next(register, homepageActivity.class);
		assertEquals(phone, app.getSharedPreferences("user", 0).getString("userName", ""));
		// The saved password is the MD5 of the number followed by the password, and the backend
		// accepts that same hash as a login.
		assertEquals(md5(phone + "secret"), app.getSharedPreferences("user", 0).getString("password", ""));
		assertEquals("success", post("/login-mobile/student", "user", phone, "password", md5(phone + "secret")));
	}

	@Test
	public void refusesSecondCodeWrongCodeAndTakenNumber() throws Exception {
		// Job 2: one code per 60 s, wrong code, number already registered
		String phone = "13800000112";
		// The number is registered up front, so the code check can pass later while the
		// registration itself is refused.
		post("/register/student", "user", phone, "password", "x");
		registerActivity register = start(registerActivity.class, null);
		String code = sendCode(register, R.id.register_userid, phone);
		register.findViewById(R.id.register_getcode).performClick();
		// This is checked straight after the click, so the refusal toast for a second request must
		// be shown synchronously.
		assertEquals("您已经发送过验证码了，请60秒后重试", ShadowToast.getTextOfLatestToast());
		set(register, R.id.register_userpassword, "secret");
		set(register, R.id.register_usercode, "0000");
		View button = register.findViewById(R.id.register_registerbutton);
		button.performClick();
		// A wrong code is refused without any wait: the title is read at once, and the dialog's
		// content line is hidden.
		assertEquals("验证码输入错误", dialogTitle());
		assertEquals(View.GONE, dialogView(R.id.content_text).getVisibility());
		set(register, R.id.register_usercode, code);
		button.performClick();
		// The right code goes to the backend, and dialogTitleAfter waits for a dialog other than
		// the wrong-code one.
		assertEquals("该用户名已经被注册", dialogTitleAfter(ShadowDialog.getLatestDialog()));
	}

	/** Types the number, taps 获取验证码 and returns the code the SMS brought. */
	public static String sendCode(Activity screen, int phoneField, String phone) throws Exception {
		set(screen, phoneField, phone);
		screen.findViewById(R.id.register_getcode).performClick();
		// The gateway records the code when the request arrives, but the test also waits for the
		// success toast, so the screen has handled the gateway's reply before the code is typed.
		waitFor(() -> StubServer.lastSms(phone) != null
				&& "验证码已经发送,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		return StubServer.lastSms(phone);
	}
}
