/*
 * Asks the server for the latest app version when the update button is pressed. The click first
 * checks the network, then shows the progress dialog and runs updateRunnable on a new thread. That
 * thread posts to the version endpoint and passes the reply to updatehandler. The handler then
 * reports a failure, confirms that the app is current, or offers a download link taken from the
 * JSON reply.
 */
package com.dalvemex.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.SweetAlertDialog;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class settingActivity extends Activity {
	  
	private Button update_button;
	/**
	 * This is the version built into the client. It is compared with exact equality, so any server
	 * value that differs, whether higher or lower, brings up the download prompt.
	 */
	private double currentversion = 1.0;
	private double latestversion;
	private String url = null;
	private Context context = null;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		setContentView(R.layout.activity_setting);
		context = this;

		dialog = Tools.createProgressDialog(context, "检查版本更新中...");

		update_button = (Button) findViewById(R.id.setting_update);

		update_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (netState.isNetOk(context)) {
					dialog.show();
					new Thread(updateRunnable).start();
				} else {
					Tools.createNetFailSweetDialog(context);
				}

			}
		});
	}

	Handler updatehandler = new Handler() {

		public void handleMessage(Message msg) {
			// The dialog is dismissed first so the spinner closes on every outcome, including the
			// failure branches.
			dialog.dismiss();
			if (msg.what == 1) {
				String res = (String) msg.obj;
				if (res == null || res.equals("fail")) {
					String title = "检查版本更新失败";
					String text = "请稍后尝试";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					JSONObject obj;
					try {
						obj = new JSONObject(res);
						// Expects JSON with a numeric version and a url. A missing key or a body
						// that is not JSON throws JSONException and ends in the failure dialog
						// below. For example, version 1.1 is not equal to 1.0, so the prompt
						// opens.
						latestversion = obj.getDouble("version");
						url = obj.getString("url");
						if (latestversion == currentversion) {
							String title = "当前已经是最新版本";
							Tools.createSuccessSweetDialog(context, title);
						} else {
							// The cancel button carries the download action. The confirm button
							// has a null listener, so it only closes the dialog.
							new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
									.setTitleText("有新的版本可以下载")
									.setCancelText("前去下载")
									.setConfirmText("稍后尝试")
									.showCancelButton(true)
									.setCancelClickListener(
											new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(
														SweetAlertDialog sweetAlertDialog) {
													Uri uri = Uri
															.parse("http://"
																	+ url);
													Intent it = new Intent(
															Intent.ACTION_VIEW,
															uri);
													startActivity(it);
												}
											}).setConfirmClickListener(null)
									.show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						Tools.createFailSweetDialog(context, "检查版本更新失败", "请稍后尝试");
					}
				}
			} else {
				String title = "检查版本更新失败";
				String text = "请稍后尝试";
				Tools.createFailSweetDialog(context, title, text);
			}

		}
	};
	Runnable updateRunnable = new Runnable() {
		public void run() {

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("id", "1");
			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/teacherdata/version", paramsMap);
				updatehandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {
				updatehandler.obtainMessage(0).sendToTarget();
			}
		}
	};

}
