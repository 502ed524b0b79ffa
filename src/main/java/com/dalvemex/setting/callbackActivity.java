/*
 * Lets the user type feedback and send it to the server. A click copies the text into back and, if
 * it is non-empty, runs sendBackRunnable on a new thread. That thread posts the text and passes
 * the result to sendBackHandler, which shows a success or failure dialog on the main thread.
 */
package com.dalvemex.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.Tools;

import java.util.HashMap;

public class callbackActivity extends Activity{
	private EditText edit = null;
	private Button apply = null;
	private String back = null;
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		this.setContentView(R.layout.activity_callback);
		this.context = this;

		edit = (EditText) this.findViewById(R.id.callback_edit);
		apply = (Button) this.findViewById(R.id.callback_upload);

		apply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				back = edit.getText().toString();
				
				if(back!=null&&!back.equals(""))
				{
					new Thread(sendBackRunnable).start();
				}
				else{
					String title = "请填写反馈";
					Tools.createFailSweetDialog(context, title, "");
				}
			}
		});
	}

	/**
	 * After this, isFinishing() returns true, so a reply that arrives later is dropped by
	 * sendBackHandler and opens no dialog on the closed screen.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		this.setContentView(R.layout.null_view);
		this.finish();
	}
	
	
	Handler sendBackHandler = new Handler() {

		public void handleMessage(Message msg) {
			
			
			// 已经返回离开, 不再弹出对话框
			if (isFinishing()) {
				return;
			}

			// what is 1 when the request returned a string and 0 when it threw. A reply body of
			// exactly "fail" is still treated as a failure.
			if (msg.what == 1) {
				String res = (String) msg.obj;
				System.out.println("res=" + res);
				if (res.equals("fail")) {
					String title = context
							.getString(R.string.findmestudent_alertdialog_title_fail);
					String text = context
							.getString(R.string.findmestudent_alertdialog_text_fail);
					Tools.createFailSweetDialog(callbackActivity.this.context, title, text);
				} else {
					String title = "提交反馈成功";
					Tools.createSuccessSweetDialog(context, title);
				}
			}
			else
			{
				String title = context
						.getString(R.string.findmestudent_alertdialog_title_fail);
				String text = context
						.getString(R.string.findmestudent_alertdialog_text_fail);
				Tools.createFailSweetDialog(callbackActivity.this.context, title, text);
			}

		}
	};
	Runnable sendBackRunnable = new Runnable() {
		public void run() {

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("callback", back);

			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/callback", paramsMap);
				// sendToTarget hands the reply to the Handler, which was created along with the
				// activity on the main thread, so the dialogs are built there and not on this
				// worker.
				sendBackHandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {
				sendBackHandler.obtainMessage(0).sendToTarget();
			}
		}
	};

}
