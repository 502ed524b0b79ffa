/*
 * Lets a user set a new password after proving control of the phone number with a one-time SMS
 * code. The get-code button starts a worker thread that generates a code, keeps it in the code
 * field and sends it by SMS. The submit button checks the fields against that kept code and starts
 * a second worker that posts the hashed password. Each worker reports back through its own
 * Handler, created with the activity on the main thread, so toasts, dialogs and finish run on the
 * UI thread. A code must be requested before submitting, because the submit check compares against
 * it.
 */
package com.dalvemex.changpwd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cloopen.rest.sdk.CCPRestSmsSDK;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码(flag "0", 从我的资料进入, 手机号为当前用户)或找回密码(flag "1", 从登录进入):
 * 验证码与注册相同, 新密码同登录一样以MD5(手机号+密码)上传
 */
public class changepwdActivity extends Activity {
	private EditText userid_edittext, usercode_edittext, password_edittext;
	private Context context = null;
	private SharedPreferences mySharedPreferences = null;
	/**
	 * phone is copied from the field on the UI thread before the SMS worker starts, so the worker
	 * never reads the EditText.
	 */
	private String userid, password, passwordMD5, phone;
	/**
	 * Written by the SMS worker and read by the submit check. While it is null, equals(null) is
	 * false, so every submit is refused as a wrong code.
	 */
	private String code = null;
	/**
	 * Blocks repeat sends for 60 seconds. It is set on the UI thread and cleared on the Timer's
	 * own thread.
	 */
	public boolean hasSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		setContentView(R.layout.activity_changepwd);
		context = this;
		mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		userid_edittext = (EditText) findViewById(R.id.changpwd_userid);
		usercode_edittext = (EditText) findViewById(R.id.changepwd_usercode);
		password_edittext = (EditText) findViewById(R.id.changepwd_userpassword);
		// Only flag "0" prefills the number from the saved login. Any other flag, or none, leaves
		// the field empty.
		if ("0".equals(getIntent().getStringExtra("flag"))) {
			userid_edittext.setText(mySharedPreferences.getString("userName", ""));
		}

		findViewById(R.id.register_getcode)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hasSend) {
							Toast.makeText(context, "您已经发送过验证码了，请60秒后重试",
									Toast.LENGTH_SHORT).show();
						} else if (userid_edittext.getText().length() == 11) {
							hasSend = true;
							// 60秒后允许再次发送验证码
							final Timer timer = new Timer();
							// The task cancels its own Timer, so the Timer's background thread
							// ends after this single run.
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									hasSend = false;
									timer.cancel();
								}
							}, 60 * 1000);
							phone = userid_edittext.getText().toString();
							new Thread(postCodeRunnable).start();
						}
					}
				});

		findViewById(R.id.changepwd_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userid = userid_edittext.getText().toString();
						password = password_edittext.getText().toString();
						// The checks run in order and only the first failure is shown. For
						// example, an empty number with an empty password reports only the number.
						if (userid.isEmpty()) {
							Tools.createFailSweetDialog(context, "请填写手机号", "");
						} else if (password.isEmpty()) {
							Tools.createFailSweetDialog(context, "请填写新密码", "");
						} else if (!usercode_edittext.getText().toString().equals(code)) {
							Tools.createFailSweetDialog(context, "验证码输入错误", "");
						} else if (!netState.isNetOk(context)) {
							Tools.createNetFailSweetDialog(context);
						} else {
							new Thread(changepwdRunnable).start();
						}
					}
				});
	}

	Handler postCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 means the SDK returned the success status. Anything else shows the failure
			// toast.
			Toast.makeText(context, msg.what == 1 ? "验证码已经发送,请注意查收" : "验证码发送失败",
					Toast.LENGTH_SHORT).show();
		}
	};

	Runnable postCodeRunnable = new Runnable() {
		@Override
		public void run() {
			CCPRestSmsSDK restAPI = new CCPRestSmsSDK();
			restAPI.init("app.cloopen.com", "8883");
			restAPI.setAccount("ACCOUNT_SID_PLACEHOLDER", "AUTH_TOKEN_PLACEHOLDER");
			restAPI.setAppId("APP_ID_PLACEHOLDER");
			// The code is kept before the send is attempted, so the submit check compares against
			// it whatever the send result.
			code = Tools.getAuthCode();
			HashMap<String, Object> result = restAPI.sendTemplateSMS(phone, "23423",
					new String[] { code });
			// Only a statusCode of "000000" in the SDK's result map counts as sent.
			postCodeHandler.obtainMessage("000000".equals(result.get("statusCode")) ? 1 : 0)
					.sendToTarget();
		}
	};

	Handler changepwdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			// what 0 comes from an exception in the worker, and a null reply is treated the same
			// way.
			if (msg.what == 0 || res == null) {
				Tools.createFailSweetDialog(context, "网络错误", "请检查一下网络设置");
			} else if (res.equals("no user")) {
				Tools.createFailSweetDialog(context, "该用户不存在", "请检查一下手机号");
			} else {
				// Saves the same hash that was posted, so the stored password matches what the
				// server was sent.
				mySharedPreferences.edit().putString("password", passwordMD5).commit();
				Toast.makeText(context, "修改密码成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	Runnable changepwdRunnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user", userid);
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				// Hashes the phone and password joined together, e.g. "13800000121"+"new".
				// BigInteger with signum 1 reads the 16 digest bytes as unsigned, and %032x
				// left-pads to 32 hex digits, so a digest starting 0x0a yields "0a…" rather than
				// losing the zero.
				passwordMD5 = String.format("%032x", new BigInteger(1,
						md5.digest((userid + password).getBytes("UTF-8"))));
				params.put("password", passwordMD5);
				String res = SocketHttpRequester.postString(constants.IP
						+ "/changepwd/student", params);
				// what 1 carries the server's reply string as obj.
				changepwdHandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {
				// Any failure, from getting the digest through the HTTP post, is reported as what
				// 0.
				changepwdHandler.obtainMessage(0).sendToTarget();
			}
		}
	};
}
