/*
 * Builds a teacher search form from six rows (certification, grade, subject, sex, price,
 * category), and each row opens a dialog that stores its choice in instance fields and updates the
 * row text. Tapping search checks the network and profile completeness, then findTeacher validates
 * the choices, encodes the ticked subjects as letters and maps the price choice to bounds. It
 * copies the values to static constants fields and the "deal" preferences and runs
 * findTeacherRunnable on a new thread. The runnable posts the form to the server and sends the
 * reply to findTeacherHandler. The handler resets the whole form and then either opens
 * teacherListActivity with the raw reply or shows a failure dialog.
 */
package com.dalvemex.findteacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dalvemex.personinfo.personinfoAdapter;
import com.dalvemex.personinfo.personinfoItemEntity;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.SweetAlertDialog;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.util.ArrayList;
import java.util.HashMap;

public class findTeacherActivity extends Activity {
	private CornerListView cornerListView1 = null;
	private personinfoAdapter adapter1;
	private ArrayList<personinfoItemEntity> list1 = null;
	private Context context = null;
	/**
	 * min and max are filled only by findTeacher, from priceindex, just before the request is
	 * started, and are sent as strings.
	 */
	private String min = null;
	private String max = null;

	private String certify = null;
	private String grade = null;
	private String subject = null;
	private String sex = null;
	/**
	 * Holds either "不限" or a parent label, then "_", then a sub-choice, e.g. "在职_" plus an item;
	 * the runnable turns the "_不限" forms back into the bare parent label.
	 */
	private String category = null;
	private int index;// 年级下标，用于生成科目编码
	private String price;
	private int priceindex;// 价格下标，用于确定价格区间

	private TextView search_textview = null;
	private ProgressDialog dialog = null;

	private SharedPreferences dealpreference = null;
	private SharedPreferences.Editor editor = null;
	///// 记录checkbox勾选的状态
	static int[] checked = new int[9];
	/////// 记录最终的选择
	static String selectSubject = "";
	
	/**
	 * Created during field initialisation, so it runs on the thread that built the activity and
	 * receives the worker's result there. It clears every selection and all six row labels first,
	 * so the form is reset after each search, whether it worked or not.
	 */
	Handler findTeacherHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			////////// 每次 清零 勾选状态
			checked = new int[9];
			
			// 清空全局变量的选择条件
			min = null;
			max = null;
			certify = null;
			grade = null;
			subject = null;
			sex = null;
			price = null;
			category = null;
			
			////////////清空选择
			selectSubject = "";

			// 把ListView显示的数据清空，恢复
			list1.get(0).text = "是否认证";
			list1.get(1).text = "年级";
			list1.get(2).text = "科目";
			list1.get(3).text = "性别";
			list1.get(4).text = "价格";
			list1.get(5).text = "类别";

			adapter1.notifyDataSetChanged();

			// what is 1 when the POST returned, with obj holding the reply text, which may be
			// null; it is 0 when the request threw.
			if (msg.what == 1) {

				System.out.println((String) msg.obj);
				
				String teacherdata = (String) msg.obj;
				if (teacherdata == null) {
					checked = new int[9]; // 失败，服务器问题
					String title = "没有找到老师";
					String text = "换一下搜索条件看看吧";
					Tools.createFailSweetDialog(context, title, text);
				} else if (teacherdata.equals("fail")) {
					checked = new int[9]; // 失败，服务器问题
					String title = "没有找到老师";
					String text = "换一下搜索条件看看吧";
					Tools.createFailSweetDialog(context, title, text);
				} else if (teacherdata.equals("no user")|| teacherdata.equals("[]")) {
					checked = new int[9]; // 失败无用户查到
					String title = "没有找到老师";
					String text = "换一下搜索条件看看吧";
					Tools.createFailSweetDialog(context, title, text);
				} else {
					// Any other reply is passed unparsed to teacherListActivity under the
					// "teacherlist" extra.
					Intent intent = new Intent(findTeacherActivity.this,
							teacherListActivity.class);
					intent.putExtra("teacherlist", teacherdata);
					startActivity(intent);
				}
			} else {
				checked = new int[9]; // 失败，服务器问题
				String title = "没有找到老师";
				String text = "换一下搜索条件看看吧";
				Tools.createFailSweetDialog(context, title, text);
			}
		} // end handle message

	};// end new handler

	////////////// runnable
	Runnable findTeacherRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the worker thread started by findTeacher and relies on its checks that
			// certify, sex and category are non-null; otherwise these equals calls would throw
			// NullPointerException.
			HashMap<String, String> params = new HashMap<String, String>();
			// For these three fields "不限" is sent as an empty string, while grade and subject are
			// sent as chosen.
			if (certify.equals("不限")) {
				certify = "";
			}
			if (sex.equals("不限")) {
				sex = "";
			}
			if (category.equals("不限")) {
				category = "";
			}else if(category.equals("在校大学生_不限")){
				category = "在校大学生";
			}else if(category.equals("在职_不限")){
				category = "在职";
			}
			params.put("certify", certify);
			params.put("grade", grade);
			params.put("subject", subject);
			params.put("sex", sex);
			params.put("min", min);
			params.put("max", max);
			params.put("category", category);

			try {
				// Any exception becomes message 0, so the handler still runs and dismisses the
				// progress dialog.
				String res = SocketHttpRequester.postString(constants.IP
						+ "/findTeacher", params);

				findTeacherHandler.obtainMessage(1, res).sendToTarget();

			} catch (Exception e) {
				findTeacherHandler.obtainMessage(0).sendToTarget();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Tools.removeTitle(findTeacherActivity.this);

		setContentView(R.layout.activity_findteacher);

		dealpreference = getSharedPreferences("deal", MODE_PRIVATE);
		editor = dealpreference.edit();
		search_textview = (TextView) findViewById(R.id.findteacher_search);

		/////// init
		context = this;
		dialog = Tools.createProgressDialog(context, "查找中,请稍候...");

		// Rows are added in a fixed order, and the click listener, showOptions and the handler all
		// use positions 0 to 5 as indices, so reordering setListData1 breaks all of them.
		list1 = new ArrayList<personinfoItemEntity>();
		cornerListView1 = (CornerListView) findViewById(R.id.setting_list1);
		setListData1(list1);
		adapter1 = new personinfoAdapter(getApplicationContext(), list1);
		cornerListView1.setAdapter(adapter1);

		// 设置listview的点击监听
		cornerListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					showOptions(context, R.array.certify, position);// 是否认证
				} else if (position == 1) {
					showOptions(context, R.array.grade, position);// 年级
				} else if (position == 2) {
					showSubject(); // 科目
				} else if (position == 3) {
					showOptions(context, R.array.sex, position); // 性别
				} else if (position == 4) {
					showOptions(context, R.array.price, position); // 价格
				} else if (position == 5) {
					// 类别
					showCategory();
				}

			}
		});

		search_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 首先检查网络
				if (netState.isNetOk(context)) {
					// 检查个人信息完整
					boolean t = Tools.isInfocomple(context);
					System.out.println("t=" + t);
	
					if (t) {
						findTeacher();
					} else {
						Tools.createInfoFailSweetDialog(context);
					}
				} else {
					
					Tools.createNetFailSweetDialog(context);
				}

			}
		});

	}
	
	
	// 类别
		public void showCategory() {
			// One builder serves both levels: choosing a parent calls setItems again on the same
			// builder and shows a second dialog with the sub-list.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final String[] school = getResources().getStringArray(R.array.school);
			final String[] teacher = getResources().getStringArray(R.array.teacher);

			builder.setItems(getResources().getStringArray(R.array.category),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								builder.setItems(school,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												category = "在校大学生_"
														+ school[which];
												// When the sub-choice is "不限" the row shows the
												// parent label, but category keeps the "_不限" suffix
												// for the runnable to strip.
												if (school[which].equals("不限")) {
													list1.get(5).text = "在校大学生";
												} else {
													list1.get(5).text = school[which];
												}

												adapter1.notifyDataSetChanged();

											}
										});

								builder.create().show();
							} else if (which == 1) {
								builder.setItems(teacher,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												category = "在职_"
														+ teacher[which];
												if (teacher[which].equals("不限")) {
													list1.get(5).text = "在职";
												} else {
													list1.get(5).text = teacher[which];
												}
												adapter1.notifyDataSetChanged();

											}
										});

								builder.create().show();

							} else {
								category = "不限";
								list1.get(5).text = category;
								adapter1.notifyDataSetChanged();

							}
						}

					});

			builder.create().show();
		}
		
		/////////// 查老师
		public void findTeacher() {
			///////////////////////////// 科目处理
						String ss = "";
						// Joins the nine tick states, e.g. "010000100"; any 1 makes subject
						// non-empty so the check below passes, and that string is replaced by the
						// letter code in the else branch.
						for (int i = 0; i < checked.length; i++) {
							ss = ss + checked[i];
						}
						if (ss.contains("1")) {
							subject = ss;
						}
			// Fields are checked in row order and only the first missing one is reported; nothing
			// is sent until all six are set.
			if (certify == null || certify.equals("")) {
					String title = "请选择是否认证";
					Tools.createFailSweetDialog(context, title, "");
				
			} else if (grade == null || grade.equals("")) {
				
					String title = "请选择年级";
					Tools.createFailSweetDialog(context, title, "");
				
			} else if (subject == null || subject.equals("")) {
				
					String title = "请选择科目";
					Tools.createFailSweetDialog(context, title, "");
			
			} else if (sex == null || sex.equals("")) {
				
					String title = "请选择性别";
					Tools.createFailSweetDialog(context, title, "");
			
			} else if (price == null || price.equals("")) {
				
					String title = "请选择价格";
					Tools.createFailSweetDialog(context, title, "");
				
			} else if (category == null || category.equals("")) {
				
					String title = "请选择类别";
					Tools.createFailSweetDialog(context, title, "");
			
			} else {
				/////////////// 选完了科目，按年级把勾选的科目编码成字母
				
				String mm = "";
				for (int i = 0; i < checked.length; i++) {
					if(checked[i] == 1){
						// Each ticked box becomes one character with code index*9 + i + 64, where
						// index is the grade position chosen in showOptions. Example: grade
						// position 1 and box 2 give 9 + 2 + 64 = 75, i.e. 'K'; boxes 0 and 3 under
						// grade position 0 give "@&C".
						int k = index*9 + i + 64;
						mm = mm + (char)k + "&";
					}
				}
				// Drops the trailing "&" separator.
				subject = mm.substring(0,mm.length()-1);
				
				// 价格区间写入constants，供搜索使用
				if (priceindex == 0) {
					min = "0";
					max = "50";
					constants.price = "0~50元";
				} else if (priceindex == 1) {
					min = "50";
					max = "100";
					constants.price = "50~100元";
				} else if (priceindex == 2) {
					min = "100";
					max = "200";
					constants.price = "100~200元";
				} else if (priceindex == 3) {
					min = "200";
					max = "500";
					constants.price = "200~500元";
				} else if (priceindex == 4) {
					min = "500";
					max = "100000";
					constants.price = "500元以上";
				} else {
					min = "0";
					max = "100000";
					constants.price = "不限";
				}
				
				// The chosen values are kept both in constants static fields and in the "deal"
				// preferences; each commit writes synchronously before the next line runs.
				constants.certify = certify;
				
				constants.grade = grade;
				constants.sex = sex;
				constants.subject = subject;
				constants.category = category;
				
				editor.putString("certify", certify).commit();
				
				editor.putString("grade", grade).commit();
				editor.putString("sex", sex).commit();
				editor.putString("subject", subject).commit();
				editor.putString("category", category).commit();
				editor.putString("price", price).commit();

				// 网络已经检查过，准备到网上
				if (netState.isNetOk(context)) {
					// 开启progress动画,并开启查找线程
					dialog.show();
					new Thread(findTeacherRunnable).start();
				} else {
					Tools.createNetFailSweetDialog(context);
				}
			}
		}

	// 科目
	public void showSubject() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
	View v = getLayoutInflater().inflate(R.layout.kemu_checkbox, null);
	builder.setTitle("请选择科目");
	builder.setView(v);
	
	// The checkbox listeners come from addListener.addSubjectListener; the buttons below read and
	// reset the static checked and selectSubject state, not the views.
	addListener.addSubjectListener(v);
	

	
	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel discards every tick, puts the row label back and empties subject.
			list1.get(2).text = "科目";
			adapter1.notifyDataSetChanged();
			subject = "";
			/////// 每次 清零 勾选状态
			checked = new int[9];

			}
	 });

	/////////设置确定监听
	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

	@SuppressLint("NewApi")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// OK only updates the row label from selectSubject; checked stays as it is and is read
		// later by findTeacher.
		if(selectSubject.equals("")){
			list1.get(2).text = "尚未选择";
		}else{
			list1.get(2).text = selectSubject;
		}
		adapter1.notifyDataSetChanged();
		
	}
	 });
	
	builder.create().show();
	
	}

	// 单选项：是否认证、年级、性别、价格
	public void showOptions(Context context, int id, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final String[] strings = context.getResources().getStringArray(id);
		builder.setItems(strings, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (position == 0) {
					certify = strings[which];
					list1.get(position).text = certify;
					adapter1.notifyDataSetChanged();
				} else if (position == 1) {
					index = which;
					grade = strings[which];
					list1.get(position).text = grade;
					adapter1.notifyDataSetChanged();
				} else if (position == 3) {
					sex = strings[which];
					list1.get(position).text = sex;
					adapter1.notifyDataSetChanged();
				} else if (position == 4) {
					priceindex = which;
					price = strings[which];
					list1.get(position).text = price;
					adapter1.notifyDataSetChanged();
				}
			}
		});
		builder.create().show();
	}

	public void setListData1(ArrayList<personinfoItemEntity> l) {

		personinfoItemEntity item1 = new personinfoItemEntity();
		Bitmap bm1 = Tools.getBitmap(context, R.drawable.icon_findteacher_certify);
		item1.text = "是否认证";
		item1.Bitmap = bm1;

		personinfoItemEntity item2 = new personinfoItemEntity();
		Bitmap bm2 = Tools.getBitmap(context, R.drawable.icon_findteacher_grade);
		item2.text = "年级";
		item2.Bitmap = bm2;

		personinfoItemEntity item3 = new personinfoItemEntity();
		Bitmap bm3 = Tools.getBitmap(context, R.drawable.icon_findteacher_subject);
		item3.text = "科目";
		item3.Bitmap = bm3;

		personinfoItemEntity item4 = new personinfoItemEntity();
		Bitmap bm4 = Tools.getBitmap(context, R.drawable.icon_findteacher_sex);
		item4.text = "性别";
		item4.Bitmap = bm4;
		
		personinfoItemEntity item5 = new personinfoItemEntity();
		Bitmap bm5 = Tools.getBitmap(context, R.drawable.icon_findteacher_price);
		item5.text = "价格";
		item5.Bitmap = bm5;
		
		personinfoItemEntity item6 = new personinfoItemEntity();
		Bitmap bm6 = Tools.getBitmap(context, R.drawable.icon_findteacher_category);
		item6.text = "类别";
		item6.Bitmap = bm6;

		l.add(item1);
		l.add(item2);
		l.add(item3);
		l.add(item4);
		l.add(item5);
		l.add(item6);

	}

	
	@Override
	protected void onDestroy() {
		System.out.println("in destroy");
		// System.gc only asks the runtime for a collection; it does not force one.
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		System.out.println("in resume");
		System.gc();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		
			// The cancel button, labelled "退出", finishes the activity, while the confirm button,
			// labelled "取消", is given no listener.
			new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("是否退出叮咚学？")
					.setCancelText("退出").setConfirmText("取消")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener(){

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							finish();
						}})
					.setConfirmClickListener(null)
					.show();
			
	}

}
