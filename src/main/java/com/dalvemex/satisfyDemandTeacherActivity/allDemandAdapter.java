/*
 * Binds each allDemandEntity to a listitem_alldemand row, reusing recycled rows through a
 * ViewHolder kept in the view tag. The list it holds is the activity's own entityList, not a copy.
 * Because of this, the activity's clear and add calls followed by notifyDataSetChanged are what
 * change the rows shown. The text comes from the entity getters, which turn raw server values into
 * display labels.
 */
package com.dalvemex.satisfyDemandTeacherActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalvemex.eteacher.R;

import java.util.ArrayList;

public class allDemandAdapter extends BaseAdapter{
	private ArrayList<allDemandEntity> list;
	private LayoutInflater flater;
	private Context context;
	public allDemandAdapter(Context context,ArrayList<allDemandEntity> list){
		this.list = list;
		this.context = context;
		flater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The size is read from the shared list on every call, so it always reflects the
		// activity's latest initData.
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		allDemandEntity entity = list.get(position);
		// A new holder is built each time, but when a row is recycled it is replaced by the one
		// stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertview == null) {
			convertview = flater.inflate(R.layout.listitem_alldemand,null);
			holder.certify_textview = (TextView)convertview.findViewById(R.id.alldemand_certify);
			holder.grade_textview = (TextView)convertview.findViewById(R.id.alldemand_grade);
			holder.subject_textview = (TextView)convertview.findViewById(R.id.alldemand_subject);
			holder.sex_textview = (TextView)convertview.findViewById(R.id.alldemand_sex);
			holder.price_textview = (TextView)convertview.findViewById(R.id.alldemand_price);
			holder.category_textview = (TextView)convertview.findViewById(R.id.alldemand_category);
			holder.remove = (Button)convertview.findViewById(R.id.alldemand_remove);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.certify_textview.setText(entity.getCertify());
		holder.grade_textview.setText(entity.getGrade());
		holder.subject_textview.setText(entity.getSubject());
		holder.sex_textview.setText(entity.getSex());
		holder.price_textview.setText(entity.getPrice());
		holder.category_textview.setText(entity.getCategory());
		// The entity id stored here is how allDemandActivity.look finds the entity for a clicked
		// button.
		holder.remove.setContentDescription(entity.getId());
		return convertview;
	}
	class ViewHolder{
		TextView certify_textview,grade_textview,subject_textview,sex_textview,price_textview,category_textview;
		Button remove;
	}
}
