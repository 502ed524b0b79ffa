/*
 * Collects a tutoring request through a six-row list, where each row opens a dialog that stores
 * the choice in a field and echoes it into the row text. onCreate builds the rows and routes
 * clicks by position to showOptions, showSubject or showCategory. releaseDemand validates the
 * fields, turns grade and ticked subjects into a letter code and the price index into a min/max
 * range, then starts releaseDemandRunnable on a new thread. The runnable posts the form with
 * profile values from the "user" preferences, and releaseDemandHandler dismisses the progress
 * dialog and reports the outcome.
 */
package com.dalvemex.releasedemand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.findteacher.CornerListView;
import com.dalvemex.personinfo.personinfoAdapter;
import com.dalvemex.personinfo.personinfoItemEntity;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.SweetAlertDialog;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.util.ArrayList;
import java.util.HashMap;

public class releaseDemandActivity extends Activity {

	private CornerListView cornerListView1 = null;
	private ArrayList<personinfoItemEntity> list1 = null;
	private personinfoAdapter adapter1;
	private Context context = null;
	/**
	 * Price bounds as strings, set only in releaseDemand from priceindex.
	 */
	private String min = null;
	private String max = null;
	private String certify = null;
	private String grade = null;
	private String subject = null;
	private String sex = null;
	private String category = null;
	private String price;
	private TextView release_text = null;
	/**
	 * Sent instead of the category when the school branch or the whole category is "不限"; it is a
	 * run of prefix_name pairs, the same shape showCategory builds for a single choice.
	 */
	private String schoolall = "在校大学生_哈尔滨工业大学_在校大学生_哈尔滨工程大学_在校大学生_东北农业大学_在校大学生_哈尔滨师范大学_在校大学生_黑龙江大学_在校大学生_哈尔滨理工大学_在校大学生_哈尔滨医科大学";
	private String workall = "在职_省重点_在职_市重点";
	private SharedPreferences preferences = null;
	private String userid = null;
	/**
	 * One slot per subject checkbox, 1 when ticked, written by addListener. Being static it
	 * outlives any single activity instance; it is replaced rather than cleared on cancel and
	 * after every send.
	 */
	static int[] checked = new int[9];
	/**
	 * Position of the chosen grade in R.array.grade; it picks the nine-wide block of subject
	 * letters.
	 */
	private int index;
	private int priceindex;
	/**
	 * Subject code of the previous send, reused when nothing is ticked now.
	 */
	private String lastsubject = null;
	private ProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_releasedemand);
		this.context = this;
		// Created once and shown and dismissed again for every send.
		dialog = Tools.createProgressDialog(context, "发布需求中,请稍候...");
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		userid = preferences.getString("userName", "");
		release_text = (TextView) findViewById(R.id.releasedemand_release);
		list1 = new ArrayList<personinfoItemEntity>();
		cornerListView1 = (CornerListView) findViewById(R.id.setting_list1);
		// Rows are added before the adapter is built; positions 0 to 5 here are what the click
		// listener and every list1.get call index into.
		setListData1(list1);
		adapter1 = new personinfoAdapter(getApplicationContext(),list1);
		cornerListView1.setAdapter(adapter1);
		cornerListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 是否认证
				if (position == 0) 
					showOptions(context, R.array.certify, position);
				// 年级
				else if (position == 1)
					showOptions(context, R.array.grade, position);
				// 科目
				else if (position == 2)
					showSubject();
				// 性别
				else if (position == 3)
					showOptions(context, R.array.sex, position);
				// 价格
				else if (position == 4)
					showOptions(context, R.array.price, position);
				// 类别
				else if (position == 5)
					showCategory();
			}
		});
		release_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network and profile completeness gate the send; releaseDemand then does its own
				// field validation.
				if(netState.isNetOk(context)) {
					if(Tools.isInfocomple(context))
						 releaseDemand();
					else 
						 Tools.createInfoFailSweetDialog(context);
				}
				else Tools.createNetFailSweetDialog(context);
			}
		});
	}
	
	/**
	 * Two-level picker on one builder: item 0 or 1 swaps the builder's items to the school or
	 * teacher list and shows a second dialog, while any other item sets category to "不限". The
	 * stored value is prefix_choice, so school choice X gives "在校大学生_X", while the row shows only
	 * X, or the bare prefix when X is "不限". The runnable later expands the "_不限" forms.
	 */
	public void showCategory() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final String []school = getResources().getStringArray(R.array.school);
		final String []teacher = getResources().getStringArray(R.array.teacher);
		builder.setItems(getResources().getStringArray(R.array.category), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0){
							// setItems on the same builder replaces the top-level items, so the
							// sub-list needs its own create and show.
							builder.setItems(school, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									category = "在校大学生" + "_" + school[which];
									if(school[which].equals("不限"))
										list1.get(5).text = "在校大学生";
									else list1.get(5).text = school[which];
									adapter1.notifyDataSetChanged();
								}
							});
							builder.create().show();
						}
						else if(which == 1){
							builder.setItems(teacher, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									category = "在职" + "_" + teacher[which];
									if(teacher[which].equals("不限"))
										list1.get(5).text = "在职";
									else list1.get(5).text = teacher[which];
									adapter1.notifyDataSetChanged();
								}
							});
							builder.create().show();
						}
						else {
							category = "不限";
							list1.get(5).text = category;
							adapter1.notifyDataSetChanged();
						}
					}
				});
		builder.create().show();
	}
	
	/**
	 * Validates certify, grade, subject, sex, price and category in that order, stopping at the
	 * first gap with a dialog naming it. The first loop only tests for any tick: boxes 0 and 2
	 * give "101000000", which contains "1", so subject takes that string and passes. With nothing
	 * ticked, subject keeps its earlier value: empty after a cancel, or the previous code after a
	 * send.
	 */
	public void releaseDemand() {
		String temp = "";
		for(int i = 0; i < checked.length; i++)
			temp += checked[i];
		if(temp.contains("1"))
			subject = temp;
		if(certify == null || certify.equals("")) {
			String title = "请选择是否认证";
			Tools.createFailSweetDialog(context, title,null);
			return;
		}
		 else if(grade == null || grade.equals("")) {
				String title = "请选择年级";
				Tools.createFailSweetDialog(context, title,null);
				return;
		 }
		 else if(subject == null || subject.equals("")) {
					String title = "请选择科目";
					Tools.createFailSweetDialog(context, title,null);
					return;
		 }
		 else if(sex == null || sex.equals("")) {
						String title = "请选择性别";
						Tools.createFailSweetDialog(context, title,null);
						return;
		 }
		 else if(price == null || price.equals("")) {
							String title = "请选择价格";
							Tools.createFailSweetDialog(context, title,null);
							return;
		 }
		 else if(category == null || category.equals("")) {
									String title = "请选择类别";
									Tools.createFailSweetDialog(context, title,null);
									return;
		 }
		temp = "";
		// Each ticked slot i becomes the char 64 + 9 * index + i, joined by "&": grade 0 with
		// slots 0 and 2 gives "@&B"; grade 1 with slot 2 gives 64 + 9 + 2 = 75, "K". The trailing
		// "&" is cut off below.
		for(int i = 0 ; i < checked.length; i++) {
			if(checked[i] == 1) {
				temp += (char) (64 + 9 * index + i) + "&";
			}
		}
		if(!temp.equals(""))
			subject = temp.substring(0, temp.length() - 1);
		else subject = lastsubject;
		// Index 0 to 4 maps to the ranges 0-50, 50-100, 100-200, 200-500 and 500-100000; any other
		// index falls back to the full 0-100000.
		if(priceindex == 0) { 
			min = "0"; 
			max = "50"; 
		}
		else if(priceindex == 1) {
			min = "50"; 
			max = "100"; 
		}
		else if(priceindex == 2) {
			min = "100"; 
			max = "200";
		}
		else if(priceindex == 3) {
			min = "200";
			max = "500";
		}
		else if(priceindex == 4) {
			min = "500";
			max = "100000";
		}
		else {
			min = "0";
			max = "100000";
		}
		if(!netState.isNetOk(context)) {
			 Tools.createNetFailSweetDialog(context);
			 return;
		}
		else {
			// The progress dialog is shown before the thread starts; the handler dismisses it on
			// either outcome.
			dialog.show();
			new Thread(releaseDemandRunnable).start();
		}
	}
	
	/**
	 * Inflates the checkbox layout fresh each time and attaches the listeners, which write into
	 * checked as boxes toggle, so ticks count even before OK is pressed. Cancel clears subject,
	 * restores the row label and swaps in a zeroed array.
	 */
	public void showSubject() {
	    AlertDialog.Builder ad = new AlertDialog.Builder(context);
		View view = getLayoutInflater().inflate(R.layout.kemu_checkbox, null);
		ad.setTitle("选择科目");
		ad.setView(view);
		addListener.addSubjectListener(view);
		ad.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog,int which) {
			        	 subject = "";
			        	 list1.get(2).text = "科目";
			        	 adapter1.notifyDataSetChanged();
			        	 checked = new int[9];
			         }
			 
			     });
			     ad.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			 
			         @SuppressLint("NewApi")
					@Override
			         public void onClick(DialogInterface dialog,int which) {
			        	 // Ticked names come from R.array.subject by slot index and are joined
			        	 // with trailing spaces for the row text only; subject itself is set in
			        	 // releaseDemand.
			        	 final String []items = context.getResources().getStringArray(R.array.subject);
			        	 String temp = "";
			        	 for(int i = 0; i < checked.length; i++)
			        		 if(checked[i] == 1)
			        			 temp += items[i] + " ";
			        	 list1.get(2).text = temp;
			        	 adapter1.notifyDataSetChanged();
			         }
			 
			     });
			     ad.create().show();
	}
		
	/**
	 * Shared single-choice picker for rows 0, 1, 3 and 4; position selects which field takes the
	 * chosen string. For grade and price the index is kept too, because releaseDemand needs the
	 * index rather than the text. Any other position shows the list but stores nothing.
	 */
	public void showOptions(Context context, int id ,final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final String [] array = context.getResources().getStringArray(id);
		builder.setItems(array, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(position == 0) {
						certify = array[which];
						list1.get(position).text = certify;
						adapter1.notifyDataSetChanged();
					}
					else if(position == 1) {
						index = which;
						grade = array[which];
						list1.get(position).text = grade;
						adapter1.notifyDataSetChanged();
					}
					else if(position == 3) {
						sex = array[which];
						list1.get(position).text = sex;
						adapter1.notifyDataSetChanged();
					}
					else if(position == 4) {
						priceindex = which;
						price = array[which];
						list1.get(position).text = price;
						adapter1.notifyDataSetChanged();
					}
				}
			});
		builder.create().show();
	}
	
	/**
	 * Fills the six rows in the fixed order that onItemClick and every list1.get index rely on;
	 * the subject row text here is the placeholder the cancel path restores.
	 */
	public void setListData1(ArrayList<personinfoItemEntity> list) {
		personinfoItemEntity item1 = new personinfoItemEntity();
		Bitmap bitmap1 = Tools.getBitmap(context,R.drawable.icon_findteacher_certify);
		item1.text = "是否认证";
		item1.Bitmap = bitmap1;
		
		personinfoItemEntity item2 = new personinfoItemEntity();
		Bitmap bitmap2 = Tools.getBitmap(context,R.drawable.icon_findteacher_grade);
		item2.text = "年级";
		item2.Bitmap = bitmap2;
		
		personinfoItemEntity item3 = new personinfoItemEntity();
		Bitmap bitmap3 = Tools.getBitmap(context,R.drawable.icon_findteacher_subject);
		item3.text = "科目";
		item3.Bitmap = bitmap3;
		
		personinfoItemEntity item4 = new personinfoItemEntity();
		Bitmap bitmap4 = Tools.getBitmap(context,R.drawable.icon_findteacher_sex);
		item4.text = "性别";
		item4.Bitmap = bitmap4;
		
		personinfoItemEntity item5 = new personinfoItemEntity();
		Bitmap bitmap5 = Tools.getBitmap(context,R.drawable.icon_findteacher_price);
		item5.text = "价格";
		item5.Bitmap = bitmap5;
		
		personinfoItemEntity item6 = new personinfoItemEntity();
		Bitmap bitmap6 = Tools.getBitmap(context,R.drawable.icon_findteacher_category);
		item6.text = "类别";
		item6.Bitmap = bitmap6;

		list.add(item1);
		list.add(item2);
		list.add(item3);
		list.add(item4);
		list.add(item5);
		list.add(item6);
	}
	
	  /**
	   * Created as a field on the main thread, so handleMessage runs there and may show dialogs.
	   * what 1 carries the server reply, where the string "fail" is a failure and anything else a
	   * success; what 0 means the post threw. Either way it zeroes checked and records subject as
	   * lastsubject.
	   */
	  Handler releaseDemandHandler = new Handler() { 
			@Override 
			public void handleMessage(Message msg) { 
				dialog.dismiss();
				checked = new int[9];
				lastsubject = subject;
				if(msg.what == 1) {
					if(((String)msg.obj).equals("fail")) {
						String title = "发布需求失败";
						String text = "请检查一下网络设置";
						Tools.createFailSweetDialog(context, title, text);
					}
					else {
						String title = "发布需求成功";
						Tools.createSuccessSweetDialog(context, title);
					}
				}
				else {
					String title = "发布需求失败";
					String text = "请检查一下网络设置";
					Tools.createFailSweetDialog(context, title, text);
				}
			} 
		};
	  /**
	   * Runs off the main thread after releaseDemand has validated certify, sex and category as
	   * non-empty. "不限" values are rewritten in place into explicit lists, e.g. sex becomes "男_女"
	   * and a bare "不限" category becomes schoolall and workall joined with "_", so the fields keep
	   * the expanded form afterwards.
	   */
	  Runnable releaseDemandRunnable = new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			if(certify.equals("不限"))
				certify = "是_否";
			if(sex.equals("不限"))
				sex = "男_女";
			if(category.equals("不限"))
				category = schoolall + "_" + workall;
			else if(category.equals("在校大学生_不限"))
				category = schoolall;
			else if(category.equals("在职_不限"))
				category = workall;
			params.put("userid", userid);
			params.put("certify", certify);
			params.put("grade", grade);
			params.put("subject", subject);
			params.put("sex", sex);
			params.put("min", min);
			params.put("max", max);
			params.put("category", category);
			// Profile fields come from the "user" preferences and default to empty strings.
			params.put("studentsex", preferences.getString("sex", ""));
			params.put("studentaddress", preferences.getString("address", ""));
			params.put("studentname", preferences.getString("name", ""));
			params.put("studentschool", preferences.getString("school", ""));
            try {
            	// Any exception, including a network failure, is reported as what 0 with no reply.
            	String result = SocketHttpRequester.postString(constants.IP + "/dealinfo/releasedemand",params);
            	releaseDemandHandler.obtainMessage(1, result).sendToTarget();
                }catch(Exception e) {
                	releaseDemandHandler.obtainMessage(0).sendToTarget();
                } 
            }
        };
        
	/**
	 * Back asks for confirmation instead of closing: the cancel button, labelled as exit, finishes
	 * the activity, while the confirm button has no listener attached.
	 */
	@Override
	public void onBackPressed() {
		new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("是否退出叮咚学？").setCancelText("退出").setConfirmText("取消")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				finish();
			}
		})
		 .setConfirmClickListener(null)
		 .show();
	}
}
