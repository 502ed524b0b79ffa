/*
 * Shows the teachers listed in the entry JSON passed in as the "data" extra, and opens a teacher's
 * detail page when a row is tapped. initData parses the teacherlist string by hand into
 * teacherEntity rows, plus a parallel idList of teacher ids. A tap stores the matching id in
 * teacherid and starts getTeacherInfoRunnable on a worker thread. That runnable posts the reply to
 * getTeacherInfoHandler, which forwards it to teacherdetailActivity or shows an error.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.findteacher.teacherAdapter;
import com.dalvemex.findteacher.teacherEntity;
import com.dalvemex.findteacher.teacherdetailActivity;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class satisfyDemandTeacherActivity extends Activity{
	private ArrayList<teacherEntity> entityList = null;
	private teacherAdapter entityAdapter = null;
	private ListView listview = null;
	private Context context = null;
	private  String teacherDataList = null;
	/**
	 * Holds the teacher id for each row, at the same index as its entity in entityList.
	 */
	private ArrayList<String> idList = null;
	/**
	 * Written on the main thread before the worker thread starts, and read by
	 * getTeacherInfoRunnable.
	 */
	private String teacherid = null;
	private String user = null;
	private SharedPreferences preferences = null;
	private String data = null;
	private ProgressDialog dialog = null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		setContentView(R.layout.activity_satisfyteacher);
		context = this;
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = preferences.getString("userName", "");
		dialog = Tools.createProgressDialog(context,"获取详细信息中,请稍候");
		data = getIntent().getStringExtra("data");
		entityList = new ArrayList<teacherEntity>();
		idList = new ArrayList<String>();
		listview = (ListView)findViewById(R.id.satisfyteacher_listview);
		// The lists are filled before the adapter is attached, so the rows show without any change
		// notification.
		initData(data);
		init();
		addListener();
	}
	public void addListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {
			// The list has no header rows, so the clicked position indexes idList directly.
			teacherid = idList.get(pos);
			if(netState.isNetOk(context)){
				dialog.show();
				new Thread(getTeacherInfoRunnable).start();
			}else{
				Tools.createNetFailSweetDialog(context);
			}
		   }
		});
	}
	public void init() {
		entityAdapter = new teacherAdapter(this, entityList);
		listview.setAdapter(entityAdapter);
	}
	
	Handler getTeacherInfoHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	// The dialog is dismissed for every result, including failures.
        	dialog.dismiss();
        	// what 1 carries the reply string. A null or "fail" reply gets the same message as the
        	// what 0 case from a thrown request.
        	if(msg.what == 1){
        		String res = (String) msg.obj;
        		if(res == null){
        			String title = "获取老师详细信息错误";
        			String text = "请检查一下网络设置";
        			Tools.createFailSweetDialog(context, title, text);
        		}else{
        			if(res.equals("fail")){
        				String title = "获取老师详细信息错误";
            			String text = "请检查一下网络设置";
            			Tools.createFailSweetDialog(context, title, text);
        			}else{
        				System.out.println("res="+res);
        				Intent intent = new Intent(satisfyDemandTeacherActivity.this,teacherdetailActivity.class);
            			// The raw reply is passed on as it is; teacherdetailActivity parses it.
            			intent.putExtra("teacherdetail", res);
            			startActivity(intent);
        			}
        		}
        	}else{
        		String title = "获取老师详细错误";
    			String text = "请检查一下网络设置";
    			Tools.createFailSweetDialog(context, title, text);
        	}
        }
    };
    
	Runnable getTeacherInfoRunnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			// The server takes the teacher id under the key "user".
			params.put("user", teacherid);
			try {
				String res = SocketHttpRequester.postString(constants.IP+"/teacherdata/getData",params);
				getTeacherInfoHandler.obtainMessage(1,res).sendToTarget();
			} catch (Exception e) {
				getTeacherInfoHandler.obtainMessage(0).sendToTarget();
			}
		}
	};	
	private void initData(String res) {
		try {
			JSONObject object = new JSONObject(res);
			String teacherList = object.getString("teacherlist");
			// An empty list shows a dialog and leaves both lists empty.
			if (teacherList.equals("[]")) {
				String title = "没有老师申请";
				Tools.createFailSweetDialog(context, title, null);
				return;
			}
			// strip the brackets, then each quoted entry holds '&'-separated teacher fields
			teacherList = teacherList.substring(1, teacherList.length() - 1);
			System.out.println("饭回来的老师信息位"+teacherList);
			// As a worked case, a teacherlist of ["7&x&n&c&4.5&s"] loses its brackets, splits on
			// commas into quoted entries, and then loses the quotes. Splitting on "&" gives
			// params[0] "7" as the id, params[2] the name, params[3] certify, params[4] "4.5"
			// parsed as the rating, and params[5] sex. params[1] is not read.
			String array[] = teacherList.split(",");
			for (int i = 0; i < array.length; i++) {
				array[i] = array[i].substring(1, array[i].length() - 1);
				String params[] = array[i].split("&");
				// The id is added before the entity fields are read, so a failure at params[3] to
				// params[5] leaves idList one entry longer than entityList.
				idList.add(params[0]);
				teacherEntity entity = new teacherEntity();
				entity.setCertify(params[3]);
				entity.setName(params[2]);
				System.out.println("params[4]="+params[4]);
				entity.setRating(Double.parseDouble(params[4]));
				entity.setSex(params[5]);
				entityList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
