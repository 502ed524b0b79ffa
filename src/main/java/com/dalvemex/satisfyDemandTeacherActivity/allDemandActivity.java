/*
 * Fetches a list of demand entries for the user name stored in the "user" preferences and lets a
 * row's button open the teachers who applied to that entry. onCreate and onRefresh both start
 * getDemandRunnable on a worker thread. The runnable posts the server reply to getDemandHandler
 * with what 1, or what 0 when the request throws. The handler runs on the main thread and hands
 * the reply to initData, which refills entityList. entityList is the same list the adapter reads,
 * so notifyDataSetChanged is all the refresh the rows need.
 */
package com.dalvemex.satisfyDemandTeacherActivity;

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

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.SweetAlertDialog;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.XListView;
import com.dalvemex.tools.netState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class allDemandActivity extends Activity implements XListView.IXListViewListener{
	private ArrayList<allDemandEntity> entityList = null;
	private allDemandAdapter entityAdapter = null;
	private ProgressDialog dialog = null;
	private XListView listview = null;
	private Context context = null;
	private String user = null;
	private SharedPreferences preferences = null;
	private String id = null;
	// 离开后回来的应答不再处理
	private boolean destroyed = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is set before the dialog is dismissed so that getDemandHandler drops any reply
		// still on its way, instead of touching dismissed views.
		destroyed = true;
		dialog.dismiss();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alldemand);
		context = this;
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = preferences.getString("userName", "");
		dialog = Tools.createProgressDialog(context, "获取中,请稍候...");
		// An empty user name only shows the failure dialog; the request below still goes out, with
		// an empty userid.
		if (user == null || user.equals("")) {
			Tools.createNetFailSweetDialog(context);
		}
		if(netState.isNetOk(context)){
			dialog.show();
			// The reply comes back through getDemandHandler, which runs on the main thread only
			// after onCreate returns, so entityList and listview are already set up even though
			// they are created below.
			new Thread(getDemandRunnable).start();
		}else{
			Tools.createNetFailSweetDialog(context);
		}
		entityList = new ArrayList<allDemandEntity>();
		listview = (XListView)findViewById(R.id.alldemand_listview);
		// Pull-up loading is enabled, but onLoadMore only closes the footer, so no extra rows are
		// ever fetched.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		init();
	}
	
	
	/**
	 * The clicked button's content description holds the row index set by allDemandAdapter from
	 * the entity id, and that id equals the entity's position in entityList. For example, the
	 * third row carries "2", which selects entityList.get(2). A teacherlist of "[]" shows a
	 * dialog; otherwise the whole entry JSON goes to satisfyDemandTeacherActivity as the "data"
	 * extra.
	 */
	public void look(View v) throws JSONException{
		if(v.getId() == R.id.alldemand_remove){
			id = v.getContentDescription().toString();
			System.out.println("要删除的id为"+id);
			int index = Integer.valueOf(id);
			String s = entityList.get(index).getJSON();
			String teacherList = new JSONObject(s).getString("teacherlist");
			if(teacherList.equals("[]")){
				String title = "没有老师申请";
				Tools.createFailSweetDialog(context, title, null);
			}else{
				Intent intent = new Intent(this,satisfyDemandTeacherActivity.class);
				intent.putExtra("data", s);
				startActivity(intent);
			}
		}
	}
	public void init() {
		entityAdapter = new allDemandAdapter(this, entityList);
		listview.setAdapter(entityAdapter);
	}
	/**
	 * Every outcome dismisses the dialog and stops the pull-to-refresh header, so both the first
	 * load and a refresh end their spinners. A null or "fail" reply gets the same message as a
	 * thrown request.
	 */
	Handler getDemandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			dialog.dismiss();
			listview.stopRefresh();
			if (msg.what == 1) {
				String res = (String) msg.obj;
				if (res == null || res.equals("fail")) {
					String title = "获取错误";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					// An empty array also clears the rows of an earlier load, then returns.
					if (res.equals("[]")) {
						String title = "暂时没有发布需求";
						String text = "请去发布需求吧";
						Tools.createFailSweetDialog(context, title, text);
						initData(res);
						return;
					}
					initData(res);
				}
			} else {
				String title = "获取错误";
				String text = "请检查一下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			}
		}
	};

	/**
	 * Runs on a worker thread and reads the user field set in onCreate. Any exception, including
	 * one from the request itself, is turned into a what 0 message.
	 */
	Runnable getDemandRunnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", user);
			try {
				String res = SocketHttpRequester.postString(constants.IP+"/dealinfo/getdemand",params);
				getDemandHandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				getDemandHandler.obtainMessage(0).sendToTarget();
			}

		}

	};

	private void initData(String res) {
		// Clearing first makes a refresh replace the rows rather than append to them. On a
		// JSONException the rows parsed so far stay in the list and are shown.
		entityList.clear();
		try {
			JSONArray array = new JSONArray(res);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				allDemandEntity entity = new allDemandEntity();
				entity.setCertify(obj.getString("certify"));
				entity.setGrade(obj.getString("grade"));
				entity.setSex(obj.getString("sex"));
				// price key is min and max written side by side, e.g. "050" or "50100"
				entity.setPrice(obj.getInt("min")+""+obj.getInt("max"));
				entity.setSubject(obj.getString("subject"));
				entity.setCategory(obj.getString("category"));
				// The id is the array index, so it matches the entity's position in entityList,
				// which is what look relies on.
				entity.setId(i+"");
				entity.setContext(context);
				entity.setJSON(obj.toString());
				entityList.add(entity);
			}
			entityAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			entityAdapter.notifyDataSetChanged();
			Tools.createNetFailSweetDialog(context);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		// This takes the same path as onCreate. stopRefresh is called here only when there is no
		// network, because otherwise getDemandHandler stops the refresh when the reply arrives.
		if(netState.isNetOk(context)){
			dialog.show();
			new Thread(getDemandRunnable).start();
		}else{
			listview.stopRefresh();
			Tools.createNetFailSweetDialog(context);
		}
	}

	@Override
	public void onLoadMore() {
		// There are no further pages, so the footer is closed right away.
		listview.stopLoadMore();
	}
	@Override
	public void onBackPressed() {
		// Only the cancel button finishes the activity; the confirm button is given a null
		// listener.
		new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("是否退出叮咚学？").setCancelText("退出").setConfirmText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				finish();
			}
		}).setConfirmClickListener(null).show();
	}
}
