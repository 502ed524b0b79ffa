/*
 * Registers a student account by phone number, guarded by an SMS code check. When the number has
 * 11 characters, tapping the code button generates a code and sends it through the SMS REST SDK on
 * a worker thread; hasSend and a Timer then block resends for 60 seconds. Tapping register hashes
 * id plus password, compares the typed code with the stored one and posts to the register
 * endpoint. If the server accepts, the handler saves the credentials and chains a second request,
 * whose handler opens the home page and finishes this activity.
 */
package com.dalvemex.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cloopen.rest.sdk.CCPRestSmsSDK;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.homepage.homepageActivity;
import com.dalvemex.tools.MyProgressBar;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class registerActivity extends Activity {

	// 输入框
	private EditText userid_edittext, passWord_edittext, usercode_edittext;
	// 按钮
	private Button registerbutton, authcode;
	// 进度条
	private ProgressBar process;
	private CheckBox rememberPassword;

	/**
	 * Raw password text, used only as input to the hash.
	 */
	private String password;

	private String back = null;

	/**
	 * Captured on the register click and read later by both Runnables and by registerHandler when
	 * saving, so it must be set before registerRunnable starts.
	 */
	private String userid, passwordMD5;

	private Context context = null;

	private SharedPreferences mySharedPreferences = null;

	private SharedPreferences.Editor editor = null;

	/**
	 * Set true when a code is sent and cleared by a Timer thread 60 seconds later; it is read on
	 * the main thread by the code button.
	 */
	public boolean hasSend = false;

	/**
	 * The last generated SMS code, written on the send thread. It stays null until a send, and
	 * since a typed string never equals null, registering before any send always fails the code
	 * check.
	 */
	private String code = null;

	/**
	 * Turns the send result into a toast: what 1 is success, anything else is failure.
	 */
	Handler postCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(context, "验证码已经发送,请注意查收", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	Runnable postCodeRunnable = new Runnable() {

		@Override
		public void run() {

			// A new SDK client is built for each send; server, account and app id must be set
			// before sendTemplateSMS.
			CCPRestSmsSDK restAPI = new CCPRestSmsSDK();
			// 初始化服务器地址和端口
			restAPI.init("app.cloopen.com", "8883");

			restAPI.setAccount("ACCOUNT_SID_PLACEHOLDER",
					"AUTH_TOKEN_PLACEHOLDER");// 初始化主帐号名称和主帐号令牌

			restAPI.setAppId("APP_ID_PLACEHOLDER");// 初始化应用ID

			// Each send replaces the stored code, so only the latest SMS will match.
			code = Tools.getAuthCode();

			System.out.println("自动生成的验证码为" + authcode);

			// Sends the template SMS to the typed number, with the generated code as its only
			// template parameter.
			HashMap<String, Object> result = restAPI.sendTemplateSMS(
					userid_edittext.getText().toString(), "23423",
					new String[] { code });
			System.out.println("SDKTestGetSubAccounts result=" + result);
			// "000000" takes the success branch: the data entries are logged and success is
			// posted.
			if ("000000".equals(result.get("statusCode"))) {
				// 正常返回输出data包体信息（map）
				HashMap<String, Object> data = (HashMap<String, Object>) result
						.get("data");
				Set<String> keySet = data.keySet();
				for (String key : keySet) {
					Object object = data.get(key);
					System.out.println(key + " = " + object);
				}
				postCodeHandler.obtainMessage(1).sendToTarget();
			} else {
				// 异常返回输出错误码和错误信息
				postCodeHandler.obtainMessage(0).sendToTarget();
				System.out.println("错误码=" + result.get("statusCode") + " 错误信息= "
						+ result.get("statusMsg"));
			}

		}

	};

	/**
	 * Returns the MD5 of the UTF-8 bytes as lowercase hex, 32 characters for 16 bytes. Each byte
	 * is masked with 0xFF to an unsigned 0 to 255 value, and a single hex digit gets a leading
	 * "0"; for example, 0x0a becomes "0a", not "a", keeping two characters per byte.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}

	/**
	 * what 0 means the request threw. With what 1, a null or "-1" reply is shown as a network
	 * error, "2" means the id is taken, and any other reply counts as success.
	 */
	Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			process.setVisibility(View.GONE);
			if (msg.what == 0) {
				process.setVisibility(View.GONE);
				String title = "网络错误";
				String text = "请检查一下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			} else {
				String res = (String) msg.obj;
				System.out.println("res=" + res);
				if (res == null) {
					String title = "网络错误";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				} else if (res.equals("-1")) {
					String title = "网络错误";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				} else if (res.equals("2")) {
					String title = "该用户名已经被注册";
					String text = "请更换用户名，重新注册";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					System.out.println("address="
							+ mySharedPreferences.getString("address", ""));
					// Clearing before the writes wipes every earlier key in the "user"
					// preferences, so no value from a previous account survives alongside the new
					// userName and password.
					editor.clear().commit();
					System.out.println("address="
							+ mySharedPreferences.getString("address", ""));
					editor.putString("userName", userid).commit();
					editor.putString("password", passwordMD5).commit();
					constants.userid = userid;
					// Registration only chains to userinfoRunnable on success; the progress bar
					// was already hidden at the top of this handler.
					new Thread(userinfoRunnable).start();
				}

			}
		}
	};

	Runnable registerRunnable = new Runnable() {

		@Override
		public void run() {
			// 封装Post请求的参数
			HashMap<String, String> map1 = new HashMap<String, String>();
			// Only the id and the hash are posted; the raw password is not part of the request.
			map1.put("user", userid);
			map1.put("password", passwordMD5);

			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/register/student", map1);
				registerHandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {

				registerHandler.obtainMessage(0).sendToTarget();
			}

		}

	};

	/**
	 * A null or "fail" reply shows a network error; any other reply opens the home page. The JSON
	 * parse only logs, so a parse failure is printed and navigation still happens.
	 */
	Handler userinfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			process.setVisibility(View.GONE);
			if (msg.what == 1) {
				String str = (String) msg.obj;

				System.out.println("str=" + str);

				if (str == null) {
					String title = "网络错误";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);

				} else if (str.equals("fail")) {
					String title = "网络错误";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);

				} else {

					try {
						new JSONObject(str);

						System.out.println("服务器端返回数据为" + str);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(registerActivity.this,
							homepageActivity.class);
					startActivity(intent);
					// Finishing removes registration from the back stack.
					registerActivity.this.finish();
				}
			} else {
				String title = "网络错误";
				String text = "请检查一下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			}

		}

	};

	Runnable userinfoRunnable = new Runnable() {

		@Override
		public void run() {
			// 封装Post请求的参数
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("user", userid);
			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/studentdata/register", map1);
				userinfoHandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {
				userinfoHandler.obtainMessage(0).sendToTarget();
			}

		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Tools.removeTitle(this);

		setContentView(R.layout.activity_register);

		context = this;

		// Above SDK 9 the thread policy is relaxed to permit all operations on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Created hidden and made visible only while the registration request runs.
		process = MyProgressBar.createProgressBar(this, null);
		process.setVisibility(View.GONE);

		mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);

		editor = mySharedPreferences.edit();

		userid_edittext = (EditText) findViewById(R.id.register_userid);
		passWord_edittext = (EditText) findViewById(R.id.register_userpassword);
		usercode_edittext = (EditText) findViewById(R.id.register_usercode);

		authcode = (Button) findViewById(R.id.register_getcode);
		authcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When a code is already pending, this shows the toast, and the next check on the
				// same flag skips sending.
				if (hasSend) {
					Toast.makeText(registerActivity.this, "您已经发送过验证码了，请60秒后重试",
							Toast.LENGTH_SHORT).show();
				}

				if (!hasSend) {
					// Only the length is checked: anything other than 11 characters just logs,
					// sends nothing and leaves hasSend false.
					if (userid_edittext.getText().length() != 11) {
						System.out.println("手机号码输入错误");
					} else {
						// The flag is set before the thread starts, so a second tap within 60
						// seconds is refused even if that send fails.
						hasSend = true;
						Timer timer = new Timer();

						// 60秒后允许再次发送验证码
						TimerTask task = new TimerTask() {

							@Override
							public void run() {
								hasSend = false;
								timer.cancel();
							}
						};

						// 60 * 1000 ms is 60 seconds; the task then clears the flag and cancels
						// its own timer.
						timer.schedule(task, 60 * 1000);

						new Thread(postCodeRunnable).start();

					}
				}

			}
		});

		registerbutton = (Button) findViewById(R.id.register_registerbutton);

		registerbutton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {

				userid = userid_edittext.getText().toString();

				password = passWord_edittext.getText().toString();
				System.out.println("userid=" + userid);

				// The hash input is the id and password joined, so "u" + "p" is hashed as "up";
				// the same password under a different id gives a different hash.
				String temp = userid + password;

				// The hash is computed before validation, even when the fields are empty.
				passwordMD5 = getMD5Str(temp);

				String tempcode = usercode_edittext.getText().toString();
				// Checks run in order (empty id, empty password, code mismatch, network), and only
				// when all pass does the request start.
				if (userid.isEmpty()) {
					String title = "请填写用户名";

					Tools.createFailSweetDialog(context, title, "");
				} else if (password.isEmpty()) {
					String title = "请填写密码";

					Tools.createFailSweetDialog(context, title, "");
				} else if (!(tempcode.equals(code))) {
					String title = "验证码输入错误";

					Tools.createFailSweetDialog(context, title, "");
				} else if (netState.isNetOk(context)) {
					process.setVisibility(View.VISIBLE);
					new Thread(registerRunnable).start();
				} else {

					Tools.createNetFailSweetDialog(context);
				}

			}
		});

	}

}
