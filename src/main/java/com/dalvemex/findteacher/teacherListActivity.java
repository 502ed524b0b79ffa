/*
 * Shows a list of teachers received as a JSON array string in the "teacherlist" extra, and opens a
 * detail screen for the tapped one. onCreate sets up the views and calls init, which creates the
 * adapter over the empty entityList. initData then fills, sorts and attaches the list, and
 * addListener wires up clicks. Each parsed row becomes a newTeacherEntity carrying both the
 * teacher's coordinates and the user's, with the user's taken from the "user" preferences.
 */
package com.dalvemex.findteacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mapapi.SDKInitializer;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.MyProgressBar;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.sort;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class teacherListActivity extends Activity{
	private ArrayList<newTeacherEntity> entityList = null;
	private newTeachrAdapter entityAdapter = null;
	private ProgressBar process = null;
	private ListView  listview = null;
	private Context context = null;
	private String  teacherDataList = null;
	private SharedPreferences preference = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);

        // The map SDK is initialized with the application context before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.actiivty_teacherlist);
		context =  this;
		
		Intent intent  = getIntent();
		preference = this.getSharedPreferences("user", MODE_PRIVATE);

		teacherDataList = intent.getStringExtra("teacherlist"); 
		process = MyProgressBar.createProgressBar(this, null);
		process.setVisibility(View.GONE);
		entityList = new ArrayList<newTeacherEntity>();

		listview = (ListView) findViewById(R.id.student_listview);
		init();
		addListener();
	}

	public void addListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes entityList directly, which matches the rows because the
				// adapter wraps this same list. The detail screen receives the raw JSON of that
				// row, not the entity.
				String teacherdetail =  entityList.get(arg2).getJSONObject().toString();
				Intent intent = new Intent(teacherListActivity.this,
						teacherdetailActivity.class);
				intent.putExtra("teacherdetail", teacherdetail);
				context.startActivity(intent);
			}

		});
	}
	
	public void init(){
		entityAdapter = new newTeachrAdapter(this,entityList);
		initData();
	}
	
	/**
	 * If the extra is missing or is not a JSON array, the outer catch leaves the list empty, and
	 * the empty list is still attached.
	 */
	private void initData(){
		try {
			JSONArray array =  new JSONArray(teacherDataList);
			for(int i =0;i<array.length();i++){
				// A row that cannot be read is skipped, and the rows after it are still read.
				try {
					JSONObject obj =  array.getJSONObject(i);
					newTeacherEntity  entity = new newTeacherEntity();
					entity.setCertify(obj.getString("certify"));
					entity.setName(obj.getString("name"));
				
					// Only rating and dealcount are optional and default to 0. A missing required key
					// makes getString throw, which skips that row.
					if(obj.has("rating")){
						entity.setRating(obj.getDouble("rating"));
					}else{
						entity.setRating(0);
					}
				
					if(obj.has("dealcount")){
						entity.setDealcount(obj.getInt("dealcount")+"");
					}else{
						entity.setDealcount("0");
					}
				
					entity.setCategory(obj.getString("category"));
					entity.setImgpath(obj.getString("imgpath"));
					entity.setPrice(obj.getString("expectedsalary"));
					entity.setTeachingtime(obj.getString("teachingtime"));
					// lat and lon are read as strings and parsed, so numeric JSON values work
					// through getString, but a non-numeric value skips the row.
					entity.setLatLon(Double.parseDouble(obj.getString("lat")),Double.parseDouble(obj.getString("lon")));
					// If the "user" preferences lack lat or lon, parseDouble("") throws, so every row
					// is skipped.
					entity.setMylatlon(Double.parseDouble(preference.getString("lat","")), Double.parseDouble(preference.getString("lon","")));
					entity.setJSONobj(obj);
		
					entityList.add(entity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Sorting happens after all rows are parsed and before the adapter is attached, so the
        // first layout already shows the sorted order.
        Collections.sort(entityList,new sort());

		listview.setAdapter(entityAdapter);
	}
}
