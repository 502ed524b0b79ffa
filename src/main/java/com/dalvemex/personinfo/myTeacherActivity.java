/*
 * Shows the user's teachers from a JSON array passed in the launching Intent, and lets the user
 * rate or comment on each one. Each row button carries "teacherid&recordid" as its content
 * description. showoption splits that value and checks SharedPreferences for record ids already
 * used before it opens a dialog. A comment is posted once on a worker thread. A rating first
 * fetches the teacher's stored rating, averages it with the new one in getRatingHandler, then
 * posts the result. Each chain ends in a Handler that dismisses the shared progress dialog and, on
 * success, appends the record id to the stored list.
 */
package com.dalvemex.personinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class myTeacherActivity extends Activity {
	private ArrayList<myTeacherEntity> entityList = null;
	private myTeacherAdapter entityAdapter = null;
	private ListView listview = null;
	private Context context = null;
	/**
	 * Raw JSON array string from the "teacherlist" extra, parsed once by initData.
	 */
	private String teacherDataList = null;
	private String comment = null;
	/**
	 * Set from the rating dialog; getRatingHandler may replace it with an average before
	 * sendRatingRunnable posts it.
	 */
	private Double rating = null;
	private Double lastRating = null;
	private ArrayList<String> idlist = null;
	/**
	 * Set by showoption on each click and read later by the runnables on worker threads, so each
	 * request uses the teacher clicked last.
	 */
	private String teacherid = null;
	private SharedPreferences preference = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Stored "&"-joined list of record ids already rated; lastcommentid holds the same for
	 * comments.
	 */
	private String lastratingid = null;
	private String lastcommentid = null;
	private String commentid = null;
	private String ratingid = null;
	private ProgressDialog dialog = null;

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		super.onDestroy();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		setContentView(R.layout.activity_myteacher);
		// 得到存储的shareprefrence
		preference = getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = preference.edit();
		// Read once here and again on every click, so ids saved by a handler are seen on the next
		// click.
		lastratingid = preference.getString("ratingid", "");
		// 类变量赋值
		context = this;
		// 得到activity传递过来的数据
		Intent intent = getIntent();
		idlist = new ArrayList<String>();
		teacherDataList = intent.getStringExtra("teacherlist");
		System.out.println("teacherdatalist=" + teacherDataList);
		// One progress dialog serves both flows: sendComment and sendRating show it, and the
		// handlers dismiss it.
		dialog = Tools.createProgressDialog(context, "上传中,请稍候");
		// 继续初始化
		entityList = new ArrayList<myTeacherEntity>();
		listview = (ListView) findViewById(R.id.myteacher_listview);
		// Must run after listview and entityList are assigned, since initData fills the list and
		// sets the adapter on the ListView.
		init();
	}

	// 初始化
	public void init() {
		entityAdapter = new myTeacherAdapter(myTeacherActivity.this, entityList);
		initData();
	}

	// showoption实现评分和评论
	public void showoption(View v) {
		if (v.getId() == R.id.myteacher_rating) {
			// The content description is entity.getId(), "teacherid&_id", so s[0] is the teacher
			// and s[1] the record checked against prior submissions.
			String[] s = v.getContentDescription().toString().split("&");
			teacherid = s[0];
			ratingid = s[1];
			lastratingid = preference.getString("ratingid", "");
			// Success handlers append "&"+id to the stored string, so a record found in it blocks
			// a second rating.
			if (lastratingid.contains(ratingid)) {
				String title = "已经进行过评分了";
				Tools.createFailSweetDialog(context, title, null);
			} else {
				showRating();
			}

		} else {
			// 点击的是评论
			String[] s = v.getContentDescription().toString().split("&");
			teacherid = s[0];
			commentid = s[1];
			lastcommentid = preference.getString("commentid", "");
			if (lastcommentid.contains(commentid)) {
				String title = "已经进行过评论了";
				Tools.createFailSweetDialog(context, title, null);

			} else {
				showComment();
			}
		}
	}

	// 提示打分的对话框
	public void showRating() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.alert_rating,
				(ViewGroup) this.findViewById(R.id.myteacher_alert_rating));
		builder.setTitle("请打分");
		builder.setView(layout);
		final RatingBar ratingbar = (RatingBar) layout
				.findViewById(R.id.myteacher_ratingbar);
		ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar arg0, float arg1,
							boolean arg2) {
						System.out.println("点击了ratingbar");

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}

				});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The float from the bar is widened to double and kept in the field,
						// because the runnables read the field rather than the argument.
						rating = (double) ratingbar.getRating();
						System.out.println("rating=" + String.valueOf(rating));
						sendRating(rating);
					}
				});
		builder.create().show();
	}

	// 提示写评论的对话框
	public void showComment() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.alert_edittext,
				(ViewGroup) this.findViewById(R.id.persondata_name));
		builder.setTitle("发表评论");
		builder.setView(layout);
		final EditText edit = (EditText) layout
				.findViewById(R.id.personData_nameedit);

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}

				});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						comment = edit.getText().toString();
						sendComment(comment);
					}
				});

		builder.create().show();
	}

	// 给后台发送评论comment
	public void sendComment(String comment) {
		// A null or empty comment returns silently, with no request and no dialog.
		if (comment == null || comment.equals("")) {
		} else {
			if (netState.isNetOk(context)) {
				dialog.show();
				new Thread(sendCommentRunnable).start();
			} else {
				Tools.createNetFailSweetDialog(context);
			}

		}
	}

	// 给后台发送rating的网络连接操作
	public void sendRating(double rating) {
		if (netState.isNetOk(context)) {
			dialog.show();
			// This starts the fetch of the previous rating, not the post; getRatingHandler starts
			// sendRatingRunnable once that reply is parsed.
			new Thread(getRatingRunnable).start();
		} else {
			Tools.createNetFailSweetDialog(context);
		}
	}

	/* 初始化数据 */
	private void initData() {
		/* 解析teacherDataList里的内容并封装到数据实体里去 */
		try {
			// If any entry lacks a key or has the wrong type, the exception ends parsing; rows
			// added before it stay, and the adapter is still attached below.
			JSONArray array = new JSONArray(teacherDataList);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				myTeacherEntity entity = new myTeacherEntity();
				// idlist gets one teacher id per parsed row, in the same order as entityList.
				idlist.add(obj.getString("teacherid"));
				entity.setName(obj.getString("teachername"));
				entity.setSex(obj.getString("teachersex"));
				entity.setDealTime(obj.getString("dealtime"));
				entity.setConfirmed(obj.getBoolean("confirmed"));
				// Composite id read back by showoption; this order decides which part is the
				// teacher and which the record.
				entity.setId(obj.getString("teacherid") + "&"
						+ obj.getString("_id"));
				entityList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listview.setAdapter(entityAdapter);
	}

	// 获得用户评论结果的handler
	Handler sendCommentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// what 1 carries the server reply in obj; what 0 means postString threw.
			if (msg.what == 1) {
				String s = (String) msg.obj;
				if (s.equals("fail")) {
					String title = "发送评论失败";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					// Appends to the value read in showoption: "" becomes "&c1", then "&c1&c2"
					// after a second comment.
					editor.putString("commentid", lastcommentid + "&"
							+ commentid).commit();
					String title = "发送评论成功";
					Tools.createSuccessSweetDialog(context, title);
				}
			} else {
				String title = "发送评论失败";
				String text = "请检查一下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			}
		}

	};

	// 发送评论的线程runnable
	Runnable sendCommentRunnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user", teacherid);
			map.put("comment", comment);
			try {
				String returnstring = SocketHttpRequester.postString(constants.IP
						+ "/teacherdata/addComment", map);
				// The reply string goes to the UI thread through the handler; this thread shows no
				// UI itself.
				sendCommentHandler.obtainMessage(1, returnstring)
						.sendToTarget();
			} catch (Exception e) {
				sendCommentHandler.obtainMessage(0).sendToTarget();
			}
		}
	};

	// 获得用户评分结果
	Handler sendRatingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (msg.what == 1) {
				String s = (String) msg.obj;
				if (s.equals("fail")) {
					String title = "发送评分失败";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					// Same append scheme as comments, keyed "ratingid", which showoption checks
					// before it opens the rating dialog.
					editor.putString("ratingid", lastratingid + "&" + ratingid)
							.commit();
					String title = "发送评分成功";
					Tools.createSuccessSweetDialog(context, title);
				}
			} else {
				String title = "发送评分失败";
				String text = "请检查一下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			}
		}

	};

	// 发送评分的线程runnable
	Runnable sendRatingRunnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user", teacherid);
			// Concatenation uses Double's text form, e.g. 3.5 becomes "3.5".
			map.put("rating", rating + "");
			System.out.println("ratingbar" + String.valueOf(rating));
			try {
				String returnstring = SocketHttpRequester.postString(constants.IP
						+ "/teacherdata/updaterating", map);
				sendRatingHandler.obtainMessage(1, returnstring)
						.sendToTarget();
			} catch (Exception e) {
				sendRatingHandler.obtainMessage(0).sendToTarget();
			}

		}

	};

	// 获得用户评分结果的handler
	Handler getRatingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On a usable reply the progress dialog stays up, because the post in
			// sendRatingRunnable follows and its handler dismisses it.
			if (msg.what == 1) {
				String s = (String) msg.obj;
				if (s.equals("fail")) {
					dialog.dismiss();
					String title = "发送评分失败";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					try {
						JSONObject obj = new JSONObject(s);
						if (obj.has("rating")) {
							// A reply without a "rating" key counts as 0.0, meaning no earlier
							// rating.
							lastRating = obj.getDouble("rating");
						} else {
							lastRating = 0.0;
						}
						System.out.println("上次评分为"
								+ String.valueOf(lastRating));
						// With a stored 4.0 and a new 3.0, the value posted is (3.0+4.0)/2 = 3.5;
						// a stored 0.0 leaves the new rating unchanged.
						if (lastRating != 0.0) {
							rating = (rating + lastRating) / 2.0;
						}
						// The post runs on another new worker thread; sendRatingHandler reports
						// the final result.
						new Thread(sendRatingRunnable).start();
					} catch (JSONException e) {
						dialog.dismiss();
						e.printStackTrace();
						String title = "发送评分失败";
						String text = "请检查一下网络设置";
						Tools.createFailSweetDialog(context, title, text);
					}
				}
			} else {
				dialog.dismiss();
				String title = "发送评分失败";
				String text = "请检查一下网络设置";
				Tools.createFailSweetDialog(context, title, text);
			}
		}
	};

	// 处理获取评分结果的线程runnable
	Runnable getRatingRunnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> map = new HashMap<String, String>();
			// Only the teacher id is sent; the reply is parsed as a JSON object that may hold
			// "rating".
			map.put("user", teacherid);
			try {
				String returnstring = SocketHttpRequester.postString(constants.IP
						+ "/teacherdata/getData", map);
				getRatingHandler.obtainMessage(1, returnstring)
						.sendToTarget();
			} catch (Exception e) {
				getRatingHandler.obtainMessage(0).sendToTarget();
			}
		}

	};

}
