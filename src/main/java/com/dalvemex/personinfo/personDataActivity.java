/*
 * Shows and edits a student's profile (name, sex, grade, school and location) and uploads it to
 * the server's studentdata endpoint. onCreate loads the saved values from the "user" preferences
 * into static fields and shared constants, then builds two lists: an account list (phone number
 * and change password) and a profile list whose rows are edited through dialogs. The upload button
 * validates the static fields with check, shows a progress dialog and posts them on a background
 * thread. The result comes back through the handler on the UI thread, which saves the values to
 * preferences and refreshes the profile rows. The profile fields are static, so every instance of
 * this activity shares them.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.dalvemex.changpwd.changepwdActivity;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.findteacher.CornerListView;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;

import java.util.ArrayList;
import java.util.HashMap;

public class personDataActivity extends Activity {

	private CornerListView cornerListView1 = null;
	private CornerListView cornerListView2 = null;
	private ArrayList<personDataEntity> list1 = null;
	private ArrayList<personDataEntity> list2 = null;
	private personDataAdapter adapter1;
	private personDataAdapter adapter2;
	private Button apply;
	private AlertDialog.Builder builder;
	private Context context = null;
	private String user = null;
	private static String name = null;
	private static String sex = null;
	private static String lat = null;
	private static String lon = null;
	private static String address = null;
	private static String grade = null;
	private static String school = null;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	private ProgressDialog dialog = null;

	/**
	 * Created as a field during construction, so it is bound to the main thread and may touch
	 * views and dialogs. What 1 carries the server's reply string, where "fail" means the server
	 * refused the upload; what 0 means the request threw. It always dismisses the progress dialog
	 * that the apply button showed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			String title;
			String text;
			if (msg.what == 1) {
				if (((String) msg.obj).equals("fail")) {
					title = getString(R.string.uploadinfoerror);
					text = getString(R.string.checknet);
					Tools.createFailSweetDialog(context, title, text);
				} else {
					// Preferences are written only after the server accepts the data, so a failed
					// upload leaves the saved profile unchanged.
					editor.putString("name", name).commit();
					editor.putString("sex", sex).commit();
					editor.putString("lat", lat).commit();
					editor.putString("lon", lon).commit();
					editor.putString("address", address).commit();
					editor.putString("grade", grade).commit();
					editor.putString("school", school).commit();
					// Row indices follow the order built in setListData2: 0 name, 1 sex, 2 grade,
					// 3 school, 4 location.
					list2.get(0).setValue(name);
					list2.get(1).setValue(sex);
					list2.get(2).setValue(grade);
					list2.get(3).setValue(school);
					list2.get(4).setValue(address);
					adapter2.notifyDataSetChanged();
					title = "上传个人信息成功";
					Tools.createSuccessSweetDialog(context, title);
				}
			} else {
				title = getString(R.string.uploadinfoerror);
				text = getString(R.string.checknet);
				Tools.createFailSweetDialog(context, title, text);
			}

		}
	};

	/**
	 * Runs off the UI thread, so it only builds the form and hands the outcome to the handler
	 * instead of showing anything itself.
	 */
	Runnable uploadDataRunnable = new Runnable() {
		@Override
		public void run() {
			System.out.println("in uploadData");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user", user);
			params.put("name", name);
			params.put("sex", sex);
			params.put("lat", lat);
			params.put("lon", lon);
			params.put("address", address);
			params.put("grade", grade);
			params.put("school", school);
			try {
				String res = SocketHttpRequester.postString(constants.IP
						+ "/studentdata", params);
				handler.obtainMessage(1, res).sendToTarget();
			} catch (Exception e) {
				handler.obtainMessage(0).sendToTarget();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		setContentView(R.layout.activity_persondata);
		// Private "user" preferences are the only persistent store for these fields; a missing key
		// loads as an empty string, which check later rejects.
		preferences = this.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		user = preferences.getString("userName", "");
		name = preferences.getString("name", "");
		sex = preferences.getString("sex", "");
		lat = preferences.getString("lat", "");
		lon = preferences.getString("lon", "");
		address = preferences.getString("address", "");
		System.out.println("address="+address);
		System.out.println("name="+name);
		System.out.println("school="+school);
		grade = preferences.getString("grade", "");
		school = preferences.getString("school", "");
		// Copied into constants before setListData2 runs, because that method builds its rows from
		// constants rather than from the fields.
		constants.studentname = name;
		constants.studentsex = sex;
		constants.studentaddress = address;
		constants.grade = grade;
		constants.studentschool = school;
		apply = (Button) findViewById(R.id.personData_upload);
		// The listener reads context only when it is clicked, so setting context two lines later
		// is enough.
		addApplyListener();
		context = this;
		dialog = Tools.createProgressDialog(context, "上传个人信息中,请稍候...");
		builder = new AlertDialog.Builder(this);
		list1 = new ArrayList<personDataEntity>();
		list2 = new ArrayList<personDataEntity>();
		cornerListView1 = (CornerListView) findViewById(R.id.persondata_list1);
		cornerListView2 = (CornerListView) findViewById(R.id.persondata_list2);
		setListData1(list1);
		setListData2(list2);
		adapter1 = new personDataAdapter(this.getApplicationContext(),
				list1);
		adapter2 = new personDataAdapter(this.getApplicationContext(),
				list2);
		cornerListView1.setAdapter(adapter1);
		cornerListView2.setAdapter(adapter2);
		cornerListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 1 is the "change password" row added second in setListData1; the phone
				// row at 0 does nothing when tapped.
				if (arg2 == 1) {
					Intent intent = new Intent(personDataActivity.this,
							changepwdActivity.class);
					intent.putExtra("flag", "0");
					startActivity(intent);
				}
			}
		});
		cornerListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {
					showname();
				} else if (arg2 == 1) {
					showsex();
				} else if (arg2 == 2) {
					showgrade();
				} else if (arg2 == 3) {
					showschool();
				}  else if (arg2 == 4) {
					// The location picker is opened only with a working network; request code 1 is
					// the only request this activity starts, which is why onActivityResult does
					// not check it.
					if (netState.isNetOk(context)) {
						startActivityForResult(new Intent(personDataActivity.this,
								myLocationActivityi.class), 1);
					}else{
						Tools.createNetFailSweetDialog(context);
					}
				}
			}
		});
		// Non-empty stored values overwrite the row text set by setListData2, so the rows show
		// what was loaded from preferences.
		if (name != null && !name.equals("")) {
			list2.get(0).setValue(name);
		}
		if (sex != null && !sex.equals("")) {
			list2.get(1).setValue(sex);
		}
		if (grade != null && !grade.equals("")) {
			list2.get(2).setValue(grade);
		}
		if (school != null && !school.equals("")) {
			list2.get(3).setValue(school);
		}
		if (address != null && !address.equals("")) {
			list2.get(4).setValue(address);
		}
		adapter2.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(" 从选择位置返回");
		// On cancel only the row text changes to "no address chosen yet"; the address field keeps
		// its previous value.
		if (resultCode == RESULT_CANCELED) {
			list2.get(4).setValue("尚未选择地址");
		} else {
			address = data.getStringExtra("address");
			list2.get(4).setValue(address);
		}
		adapter2.notifyDataSetChanged();
	}

	/**
	 * The school is accepted only if the text is not blank after trimming, but it is stored
	 * untrimmed, so " abc " is kept with its spaces. Cancel leaves the field and row unchanged.
	 */
	public void showschool() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.alert_edittext,
				(ViewGroup) findViewById(R.id.persondata_name));
		builder.setTitle("我的学校");
		builder.setView(layout);
		final EditText edit = (EditText) layout
				.findViewById(R.id.personData_nameedit);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface arg0, int arg1) {
				String text = edit.getText().toString();
				if (text != null && !text.isEmpty()
						&& !text.trim().equals("")) {
					school = text;
					list2.get(3).setValue(school);
					adapter2.notifyDataSetChanged();
				}
			}
		});
		builder.create().show();
	}

	public void showgrade() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The array is final so the click listener can turn the chosen index back into its label.
		final String[] array = this.getResources().getStringArray(R.array.grade);
		builder.setItems(array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				grade = array[arg1];
				list2.get(2).setValue(grade);
				adapter2.notifyDataSetChanged();
				System.out.println(grade);
			}
		});
		builder.create().show();
	}


	/**
	 * Same input rules as showschool: blank or all-space input is ignored, other text is stored
	 * exactly as typed.
	 */
	public void showname() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.alert_edittext,
				(ViewGroup) findViewById(R.id.persondata_name));
		builder.setTitle("我的名字");
		builder.setView(layout);
		final EditText edit = (EditText) layout
				.findViewById(R.id.personData_nameedit);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface arg0, int arg1) {
				String text = edit.getText().toString();
				if (text != null && !text.isEmpty() && !text.trim().equals("")) {
					name = text;
					list2.get(0).setValue(name);
					adapter2.notifyDataSetChanged();
				}
			}
		});
		builder.create().show();
	}

	public void showsex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] array = this.getResources().getStringArray(R.array.datasex);
		// The stored value depends only on the index: 0 gives 男 and any other index gives 女,
		// whatever the array labels say.
		builder.setItems(array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				if (arg1 == 0) {
					sex = "男";
					list2.get(1).setValue(sex);
					adapter2.notifyDataSetChanged();
				} else {
					sex = "女";
					list2.get(1).setValue(sex);
					adapter2.notifyDataSetChanged();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * The order of rows is relied on by the click listener on the first list, which treats
	 * position 1 as change password.
	 */
	public void setListData1(ArrayList<personDataEntity> list) {
		personDataEntity entity1 = new personDataEntity();
		entity1.setKey("手机号");
		entity1.setValue(user);
		personDataEntity entity2 = new personDataEntity();
		entity2.setKey("修改密码");
		entity2.setValue("点击修改密码");
		list.add(entity1);
		list.add(entity2);

	}

	/**
	 * Adds exactly five rows in the order name, sex, grade, school, location; the handler, the
	 * click listener and onActivityResult all address rows by these indices. Each empty or null
	 * value falls back to a placeholder prompt such as "please fill in" or "please choose".
	 */
	private void setListData2(ArrayList<personDataEntity> list) {
		personDataEntity entity1 = new personDataEntity();
		entity1.setKey("姓名");
		if (constants.studentname != null && !constants.studentname.equals("")) {
			entity1.setValue(constants.studentname);
		} else {
			entity1.setValue("请填写");
		}
		personDataEntity entity2 = new personDataEntity();
		entity2.setKey("性别");
		if (constants.studentsex != null && !constants.studentsex.equals("")) {
			entity2.setValue(constants.studentsex);
		} else {
			entity2.setValue("请选择");
		}
		personDataEntity entity3 = new personDataEntity();
		entity3.setKey("年级");
		if (constants.studentgrade != null &&!constants.studentgrade.equals("")) {
			entity3.setValue(constants.studentgrade);
		} else {
			entity3.setValue("请选择");
		}
		personDataEntity entity4 = new personDataEntity();
		entity4.setKey("学校");
		if (constants.studentschool != null && !constants.studentschool.equals("")) {
			entity4.setValue(constants.studentschool);
		} else {
			entity4.setValue("请填写");
		}
		personDataEntity entity5 = new personDataEntity();
		entity5.setKey("我的位置");
		if (constants.studentaddress != null && !constants.studentaddress.equals("")) {
			entity5.setValue(constants.studentaddress);
		} else {
			entity5.setValue("请选择");
		}
		list.add(entity1);
		list.add(entity2);
		list.add(entity3);
		list.add(entity4);
		list.add(entity5);
	}

	public void addApplyListener() {
		apply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// When a current location is known it takes over the coordinates and address;
				// otherwise the values loaded from preferences or chosen in the picker are sent.
				if (constants.currentLocation != null) {
					lat = constants.currentLocation.latitude + "";
					lon = constants.currentLocation.longitude + "";
					address = constants.studentaddress;
				}
				System.out.println("name=" + name);
				System.out.println("sex=" + sex);
				System.out.println("lat=" + lat);
				System.out.println("lon=" + lon);
				System.out.println("grade=" + grade);
				System.out.println("school=" + school);
				System.out.println("address=" + address);
				boolean result = check(context);
				// The progress dialog is shown before the thread starts and is dismissed only by
				// the handler, so it stays up for the whole request.
				if (result) {
					dialog.show();
					new Thread(uploadDataRunnable).start();
				}
			}
		});
	}

	/**
	 * Checks the network first, then the fields in the order name, sex, grade, school, location,
	 * and shows a single dialog for the first problem found. It returns true only when the network
	 * is up and every field, including address, lat and lon, is non-null and non-empty.
	 */
	public static boolean check(Context context) {
		String title;
		boolean result = false;
		if (netState.isNetOk(context)) {
			if (name == null || name.equals("")) {
				title = "请填写姓名";
				Tools.createFailSweetDialog(context, title, null);
			} else if (sex == null || sex.equals("")) {
				title = "请选择性别";
				Tools.createFailSweetDialog(context, title, null);
			} else if (grade == null || grade.equals("")) {
				title = "请选择年级";
				Tools.createFailSweetDialog(context, title, null);
			} else if (school == null || school.equals("")) {
				title = "请选择学校";
				Tools.createFailSweetDialog(context, title, null);
			} else if (address == null || address.equals("")||lat == null|| lat.equals("")||lon == null|| lon.equals("")) {
				title = "请选择位置";
				Tools.createFailSweetDialog(context, title, "");
			} else {
				result = true;
			}
		} else {
			Tools.createNetFailSweetDialog(context);
		}
		return result;
	}
}
