/*
 * Builds a profile menu screen with two rounded lists. The first list opens personal data, or
 * fetches the user's teachers or demands from the server. The second list opens feedback or
 * settings. onCreate reads the stored user id, fills both item lists and binds them to adapters.
 * Tapping a fetch row shows the shared progress dialog and starts a Runnable on a new thread; that
 * Runnable posts the server reply to its Handler. The Handler dismisses the dialog, then either
 * shows a failure dialog or starts the next activity with the raw reply as an extra.
 */
package com.dalvemex.personinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.findteacher.CornerListView;
import com.dalvemex.mydemand.mydemandActivity;
import com.dalvemex.setting.callbackActivity;
import com.dalvemex.setting.settingActivity;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.SweetAlertDialog;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.util.ArrayList;
import java.util.HashMap;

public class personinfoActivity extends Activity {
	/**
	 * Each adapter wraps one of the lists below; the click listeners switch on row position, so
	 * list order decides what each row does.
	 */
	private personinfoAdapter adapter1, adapter2;
	private CornerListView cornerListView1 = null;
	private CornerListView cornerListView2 = null;

	/**
	 * list1 holds three rows (positions 0 to 2) and list2 holds two; reordering setListData1 or
	 * setListData2 changes which action each tap triggers.
	 */
	private ArrayList<personinfoItemEntity> list1 = null;
	private ArrayList<personinfoItemEntity> list2 = null;
	private Context context = null;
	private SharedPreferences preferences = null;
	/**
	 * Read in onCreate from the "user" preferences key "userName", or "" when absent; both
	 * Runnables send it as their only POST parameter.
	 */
	private String userid = null;
	/**
	 * One progress dialog is shared by both fetches: it is shown before a thread starts and
	 * dismissed by whichever handler gets the reply.
	 */
	private ProgressDialog dialog = null;
	private ImageView button = null;

	/**
	 * Created during construction, so it handles messages on the main thread: what 1 carries the
	 * reply string, and what 0 means the request threw.
	 */
	Handler getDemandHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Dismissed first so that every outcome, failure included, clears the spinner.
			dialog.dismiss();

			if (msg.what == 1) {
				String res = (String) msg.obj;

				// A null or "fail" reply is shown as a network error; "[]" is an empty JSON array,
				// meaning the user has no demands yet.
				if (res == null || res.equals("fail")) {
					String title = "获取错误";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				} else if (res.equals("[]")) {
					String title = "暂时没有发布需求";
					String text = "请去发布需求吧";
					Tools.createFailSweetDialog(context, title, text);

				} else {
					// Any other reply is passed unparsed to mydemandActivity under "demandlist";
					// parsing is left to that screen.
					Intent intent = new Intent(personinfoActivity.this,
							mydemandActivity.class);
					intent.putExtra("demandlist", res);
					startActivity(intent);

				}

			} else {
				String title = "获取错误";
				String text = "请检查一下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			}
		}

	};

	/**
	 * Runs off the main thread because the POST blocks; it touches no views and reports only
	 * through getDemandHandler.
	 */
	Runnable getDemandRunnable = new Runnable() {

		@Override
		public void run() {

			// 封装Post请求的参数
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("userid", userid);

			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/dealinfo/getdemand", map1);
				// The reply travels as msg.obj; a null reply still arrives as what 1 and is caught
				// by the handler's null check.
				getDemandHandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {

				e.printStackTrace();
				getDemandHandler.obtainMessage(0).sendToTarget();
			}

		}
	};

	/**
	 * Same three-way decision as getDemandHandler, but an empty list means no teachers, and
	 * success opens myTeacherActivity with the key "teacherlist".
	 */
	Handler getDealInfohandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			dialog.dismiss();
			if (msg.what == 1) {
				String res = (String) msg.obj;

				if (res == null || res.equals("fail")) {
					String title = "获取错误";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				} else if (res.equals("[]")) {
					String title = "暂时没有老师";
					String text = "请去选择老师";
					Tools.createFailSweetDialog(context, title, text);

				} else {
					Intent intent = new Intent(personinfoActivity.this,
							myTeacherActivity.class);
					intent.putExtra("teacherlist", res);
					startActivity(intent);

				}

			} else {
				String title = "获取错误";
				String text = "请检查一下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			}
		}

	};

	/**
	 * Mirrors getDemandRunnable but posts to the getteacher path; any exception becomes what 0.
	 */
	Runnable getDealInfoRunnable = new Runnable() {

		@Override
		public void run() {

			// 封装Post请求的参数
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("userid", userid);

			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/dealinfo/getteacher", map1);
				getDealInfohandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {

				e.printStackTrace();
				getDealInfohandler.obtainMessage(0).sendToTarget();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);

		// Must be set before the dialog helper and setListData1/2 run, since both read the context
		// field.
		context = this;

		dialog = Tools.createProgressDialog(context, "获取中,请稍候...");

		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = preferences.getString("userName", "");

		list1 = new ArrayList<personinfoItemEntity>();
		list2 = new ArrayList<personinfoItemEntity>();

		cornerListView1 = (CornerListView) findViewById(R.id.setting_list1);
		cornerListView2 = (CornerListView) findViewById(R.id.setting_list2);

		// Lists are filled before the adapters are built below, so the rows are present on the
		// first draw.
		this.setListData1(list1);
		this.setListData2(list2);

		button = (ImageView) findViewById(R.id.setting);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(personinfoActivity.this,
						settingActivity.class));

			}
		});

		adapter1 = new personinfoAdapter(getApplicationContext(), list1);
		adapter2 = new personinfoAdapter(getApplicationContext(), list2);
		cornerListView1.setAdapter(adapter1);
		cornerListView2.setAdapter(adapter2);

		cornerListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 opens personal data, 1 fetches teachers and 2 fetches demands.
				if (arg2 == 0) {
					startActivity(new Intent(getApplicationContext(),
							personDataActivity.class));
				} else if (arg2 == 1) {
					// The network is checked first; without it no thread starts and the dialog is
					// never shown, so nothing is left to dismiss.
					if (netState.isNetOk(context)) {

						dialog.show();
						new Thread(getDealInfoRunnable).start();
					} else {

						Tools.createNetFailSweetDialog(context);
					}

				} else if (arg2 == 2) {
					if (netState.isNetOk(context)) {
						dialog.show();
						new Thread(getDemandRunnable).start();
					} else {

						Tools.createNetFailSweetDialog(context);
					}

				}
			}
		});

		cornerListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Position 0 opens feedback; any other position, that is 1, opens settings, the
				// same target as the top image button.
				if (arg2 == 0) {
					startActivity(new Intent(personinfoActivity.this,
							callbackActivity.class));
				} else {
					startActivity(new Intent(personinfoActivity.this,
							settingActivity.class));
				}

			}
		});
	}

	/**
	 * Appends three rows in a fixed order (data, teachers, demands); because it appends, a second
	 * call would duplicate the rows.
	 */
	public void setListData1(ArrayList<personinfoItemEntity> list) {

		personinfoItemEntity entity = new personinfoItemEntity();
		Bitmap map = Tools.getBitmap(context, R.drawable.icon_personinfo_data);
		entity.Bitmap = map;
		entity.text = "我的资料";

		personinfoItemEntity entity1 = new personinfoItemEntity();
		Bitmap map1 = Tools.getBitmap(context,
				R.drawable.icon_personinfo_myteacher);
		entity1.text = "我的老师";
		entity1.Bitmap = map1;

		personinfoItemEntity entity2 = new personinfoItemEntity();
		Bitmap map2 = Tools.getBitmap(context,
				R.drawable.icon_personinfo_mydemand);
		entity2.text = "我的需求";
		entity2.Bitmap = map2;

		list.add(entity);
		list.add(entity1);
		list.add(entity2);
	}

	/**
	 * Appends the feedback row then the settings row, matching positions 0 and 1 in the list2
	 * click handler.
	 */
	private void setListData2(ArrayList<personinfoItemEntity> list) {

		personinfoItemEntity entity = new personinfoItemEntity();
		Bitmap map = Tools.getBitmap(context, R.drawable.icon_callback);
		entity.text = "反馈";
		entity.Bitmap = map;

		personinfoItemEntity entity2 = new personinfoItemEntity();
		Bitmap map2 = Tools.getBitmap(context, R.drawable.icon_setting);
		entity2.text = "设置";
		entity2.Bitmap = map2;

		list.add(entity);
		list.add(entity2);
	}

	@Override
	public void onBackPressed() {

		// The cancel-side button carries the exit label and is the one that calls finish(); the
		// confirm-side button carries the stay label and gets no listener.
		new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("是否退出叮咚学？").setCancelText("退出").setConfirmText("取消")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						finish();
					}
				}).setConfirmClickListener(null).show();
	}
}
