/*
 * Lists the student's demands from the JSON array in the "demandlist" intent extra and lets each
 * one be removed. initData fills entityList and idlist in the same order. remove takes the id from
 * the tapped button and posts it on a worker thread. removeDemandHandler then deletes index
 * removeindex from both lists. The two lists must stay the same length and order, because one
 * index removes from both.
 */
package com.dalvemex.mydemand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.MyProgressBar;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class mydemandActivity extends Activity {
	private ArrayList<mydemandEntity> entityList = null;
	private myDemandAdapter entityAdapter = null;
	private ProgressBar process = null;
	private ListView listview = null;
	private Context context = null;
	private String demandDataList = null;
	/**
	 * Holds the demand ids in the same order as entityList, so an id's index also locates its
	 * entity.
	 */
	private ArrayList<String> idlist = new ArrayList<String>();
	private String id = null;
	/**
	 * Set to -1 until a removal is requested.
	 */
	private int removeindex = -1;
	private ProgressBar progress = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		setContentView(R.layout.activity_mydemand);
		progress = MyProgressBar.createProgressBar(this, null);
		progress.setVisibility(View.GONE);
		context = this;
		demandDataList = getIntent().getStringExtra("demandlist");
		process = MyProgressBar.createProgressBar(this, null);
		process.setVisibility(View.GONE);
		entityList = new ArrayList<mydemandEntity>();
		listview = (ListView) findViewById(R.id.mydemand_listview);
		init();
	}

	// 加载界面
	public void init() {
		entityAdapter = new myDemandAdapter(this, entityList);
		initData();
	}

	// 移除需求
	public void remove(View v) {
		if (v.getId() == R.id.mydemand_remove) {
			// The id was stored on the button by myDemandAdapter.getView.
			id = v.getContentDescription().toString();
			System.out.println("要删除的id为" + id);
			if (netState.isNetOk(context)) {

				progress.setVisibility(View.VISIBLE);
				new Thread(removeDemandRunnable).start();
			} else {
				Tools.createNetFailSweetDialog(context);
			}
			removeindex = idlist.indexOf(id);
		}

	}

	Handler removeDemandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String title;
			String text;
			progress.setVisibility(View.GONE);
			// what 1 carries the server reply, and only "fail" counts as a failure. what 0 means
			// the request threw.
			if (msg.what == 1) {
				String str = (String) msg.obj;
				if (str.equals("fail")) {
					title = "删除需求失败";
					text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					// Removes by index from both parallel lists, then refreshes the adapter that
					// shares entityList.
					idlist.remove(removeindex);
					entityList.remove(removeindex);
					entityAdapter.notifyDataSetChanged();
					title = "删除需求成功";
					Tools.createSuccessSweetDialog(context, title);
				}
			} else {
				title = "删除需求失败";
				text = "请检查一下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			}
		}
	};

	Runnable removeDemandRunnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/dealinfo/removedemand", params);
				removeDemandHandler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				removeDemandHandler.obtainMessage(0).sendToTarget();
			}
		}

	};

	// 解析数据
	private void initData() {
		try {
			// If parsing stops partway, entries read before the error stay in both lists, and the
			// adapter is still attached below.
			JSONArray array = new JSONArray(demandDataList);
			JSONObject obj = null;
			mydemandEntity entity = null;
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				entity = new mydemandEntity();
				entity.setCertify(obj.getString("certify"));
				entity.setGrade(obj.getString("grade"));
				entity.setSex(obj.getString("sex"));
				// 价格键为最低价与最高价拼接, 如 "50100"
				entity.setPrice(obj.getInt("min") + "" + obj.getInt("max"));
				entity.setSubject(obj.getString("subject"));
				entity.setCategory(obj.getString("category"));
				entity.setId(obj.getString("_id"));
				// Added in the same step as the entity so idlist stays aligned with entityList.
				idlist.add(obj.getString("_id"));
				entity.setContext(context);
				entityList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listview.setAdapter(entityAdapter);

	}
}
