/*
 * Logs a student in and loads their profile before opening the home page. A click on the login
 * button checks the two fields and the network, then posts the user id and an MD5 value on a
 * worker thread (loginRunnable). loginHandler handles the reply on the main thread, saves the
 * credentials in the "user" preferences and starts a second request (userinfoRunnable).
 * userinfoHandler copies the profile into constants and preferences, then opens the home page. The
 * threads read the userid and passwordMD5 fields set by the click, and MyDialog stays visible from
 * the click until a handler dismisses it.
 */
package com.dalvemex.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvemex.changpwd.changepwdActivity;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.homepage.homepageActivity;
import com.dalvemex.register.registerActivity;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class loginActivity extends Activity {

	private EditText userid_edittext = null;
	private EditText passWord_edittext = null;
	private CheckBox rememberPassword;
	private Button loginbutton;
	private TextView registertextview = null;
	private String userid;
	private String password;

	private String back = null;

	private Context context = null;

	private TextView forget_textview = null;

	ProgressDialog MyDialog = null;

	private String passwordMD5;

	private String userName = null;

	private String lastname = null;

	// 记住的密码只存MD5(用户名+密码), 不存明文
	private String savedMD5 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newlogin);
		context = this;
		MyDialog = new ProgressDialog(this);
		MyDialog.setTitle("");
		MyDialog.setMessage("登录中,请稍候...");
		MyDialog.setCanceledOnTouchOutside(false);

		// 初始化
		SharedPreferences mySharedPreferences = getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		// The remembered value is the stored hash, not the typed password, and it is put straight
		// into the password box below.
		password = mySharedPreferences.getString("password", "");
		// Keeps the remembered hash so a click can tell whether the password box was left
		// unchanged.
		savedMD5 = password;
		String username = mySharedPreferences.getString("userName", "");
		lastname = username;
		System.out.println("...lastname=" + lastname);
		userid_edittext = (EditText) findViewById(R.id.newlogin_userid);
		passWord_edittext = (EditText) findViewById(R.id.newlogin_userpassword);
		passWord_edittext.setText(password);
		userid_edittext.setText(username);
		loginbutton = (Button) findViewById(R.id.newlogin_loginbutton);
		forget_textview = (TextView) findViewById(R.id.newlogin_forget);
		forget_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(loginActivity.this,
						changepwdActivity.class);
				intent.putExtra("flag", "1");
				startActivity(intent);
			}
		});

		registertextview = (TextView) findViewById(R.id.newlogin_register);

		registertextview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(loginActivity.this,
						registerActivity.class);
				startActivity(intent);

			}
		});

		loginbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				userid = userid_edittext.getText().toString();
				password = passWord_edittext.getText().toString();
				System.out.println("userid=" + userid);
				String temp = userid + password;
				// If the box still holds the remembered hash, it is sent as is; otherwise userid
				// and password are joined and hashed. For example, "alice" and "pw" hash the
				// string "alicepw". This runs before the empty checks, so the hash may be computed
				// for input that is then rejected.
				passwordMD5 = password.equals(savedMD5) ? savedMD5 : getMD5Str(temp);
				if (userid.isEmpty()) {
					String title = "请填写用户名";
					Tools.createFailSweetDialog(context, title, null);

				} else if (password.isEmpty()) {
					String title = "请填写密码";
					Tools.createFailSweetDialog(context, title, null);
				} else if (!netState.isNetOk(context)) {
					Tools.createNetFailSweetDialog(context);
				} else {
					MyDialog.show();
					// The progress dialog opened here is dismissed only by loginHandler on a
					// failure, or later by userinfoHandler.
					new Thread(loginRunnable).start();

				}

			}
		});
	}

	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String title;
			String text;
			// what 0 means loginRunnable caught an exception; what 1 carries the raw reply string,
			// which may be null.
			if (msg.what == 0) {
				MyDialog.dismiss();
				title = "登录失败";
				text = "请检查一下网罗设置";
				Tools.createFailSweetDialog(context, title, text);
			} else {
				String res = (String) msg.obj;
				if (res == null) {
					MyDialog.dismiss();
					title = "登录失败";
					text = "请检查一下网罗设置";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					// Only "fail" and "no user" are treated as errors; any other reply counts as a
					// successful login.
					if (res.equals("fail")) {
						MyDialog.dismiss();
						title = "登录失败";
						text = "请检查一下网罗设置";
						Tools.createFailSweetDialog(context, title, text);
					} else if (res.equals("no user")) {
						MyDialog.dismiss();
						title = "登录失败";
						text = "请检查一下用户名和密码是否正确";
						Tools.createFailSweetDialog(context, title, text);
					} else {
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"user", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						userName = userid;
						System.out.println("lastname="+lastname);
						System.out.println("userid="+userid);
						// lastname is the user name loaded in onCreate. When a different account
						// logs in, every stored key, including the previous student's profile, is
						// cleared before the new values are written.
						if (!lastname.equals(userid)) {
							editor.clear().commit();
						}
						editor.putString("userName", userid).commit();
						editor.putString("password", passwordMD5).commit();
						constants.userid = userid;
						// The profile request runs while the progress dialog is still showing;
						// userinfoHandler dismisses it.
						new Thread(userinfoRunnable).start();

					}
				}

			}
		}

	};

	Runnable loginRunnable = new Runnable() {

		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user", userid);
			params.put("password", passwordMD5);
			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/login-mobile/student", params);
				loginHandler.obtainMessage(1, res).sendToTarget();

			} catch (Exception e) {

				loginHandler.obtainMessage(0).sendToTarget();
			}
		}

	};
	
	Handler userinfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first, so the dialog closes on every outcome of the profile request.
			MyDialog.dismiss();
			String title;
			String text;
			if (msg.what == 1) {
				String str = (String) msg.obj;
				System.out.println("str=" + str);
				if (str == null) {
					title = "登录失败";
					text = "请检查一下用户名和密码";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					if (str.equals("fail")) {
						title = "登录失败";
						text = "请检查以下网络设置";
						Tools.createFailSweetDialog(context, title, text);
					} else {
						try {
							// getString throws on the first missing key. Fields read before it
							// stay set, later ones are skipped, and the screen still moves to the
							// home page below.
							JSONObject obj = new JSONObject(str);
							constants.studentaddress = obj.getString("address");
							constants.userid = obj.getString("user");
							constants.studentname = obj.getString("name");
							constants.studentsex = obj.getString("sex");
							constants.studentgrade = obj.getString("grade");
							constants.studentschool = obj.getString("school");
							SharedPreferences mySharedPreferences = getSharedPreferences(
									"user", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences
									.edit();
							editor.putString("name", constants.studentname)
									.commit();
							editor.putString("sex", constants.studentsex)
									.commit();
							editor.putString("grade", constants.studentgrade)
									.commit();
							editor.putString("school", constants.studentschool)
									.commit();
							editor.putString("address",
									constants.studentaddress).commit();
							editor.putString("lat", obj.getString("lat"))
									.commit();
							editor.putString("lon", obj.getString("lon"))
									.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// finish() removes the login screen, so pressing back on the home page
						// does not return here.
						finish();
						Intent intent = new Intent(loginActivity.this,
								homepageActivity.class);
						startActivity(intent);
					}
				}

			} else {
				title = "登录失败";
				text = "请检查以下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			}
		}
	};

	Runnable userinfoRunnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user", userid);
			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/studentdata/getData", params);
				userinfoHandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {

				userinfoHandler.obtainMessage(0).sendToTarget();
			}
		}
	};

	/**
	 * Returns the MD5 of the UTF-8 bytes of str as 32 lowercase hex characters.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));

		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			// The whole process exits if the platform has no MD5 implementation.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// 0xFF & turns a signed byte into 0–255 (for example, -1 becomes 255, shown as "ff").
			// Values below 16 give one hex digit and are padded, so 0x0A becomes "0a" and the
			// output length stays fixed.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}
}
