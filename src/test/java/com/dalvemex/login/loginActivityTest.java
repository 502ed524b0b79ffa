package com.dalvemex.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dalvemex.AppTestSupport;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.homepage.homepageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class loginActivityTest extends AppTestSupport {

	@Test
	public void logsInAndOpensHome() throws Exception {
		String phone = loggedInStudent("13800000101");
		// the password login sends: MD5(user + password), as registration stored it
		post("/changepwd/student", "user", phone, "password", md5(phone + "secret"));
		app.getSharedPreferences("user", 0).edit().clear().commit();
		loginActivity login = start(loginActivity.class, null);
		((EditText) login.findViewById(R.id.newlogin_userid)).setText(phone);
		((EditText) login.findViewById(R.id.newlogin_userpassword)).setText("secret");
		login.findViewById(R.id.newlogin_loginbutton).performClick();
		waitFor(() -> login.isFinishing());
		next(login, homepageActivity.class);
		assertEquals("小明", app.getSharedPreferences("user", 0).getString("name", ""));
		assertEquals("一中", constants.studentschool);
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new java.math.BigInteger(1,
				java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}
}
