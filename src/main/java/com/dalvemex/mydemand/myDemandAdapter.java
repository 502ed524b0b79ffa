/*
 * Shows each demand entity as one list row, in list order. Every row's views are cached in a
 * ViewHolder stored in the row's tag, so recycled rows skip the findViewById lookups. The adapter
 * keeps the caller's list by reference, so the owner edits that list and calls
 * notifyDataSetChanged to refresh.
 */
package com.dalvemex.mydemand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalvemex.eteacher.R;

import java.util.ArrayList;

public class myDemandAdapter extends BaseAdapter {
	private ArrayList<mydemandEntity> list = null;
	private LayoutInflater flater = null;
	private Context context = null;

	public myDemandAdapter(Context context, ArrayList<mydemandEntity> list) {
		this.list = list;
		this.context = context;
		flater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		mydemandEntity entity = list.get(position);

		// A new row is inflated only when the list has no recycled view to offer.
		if (convertview == null) {
			convertview = flater.inflate(R.layout.listitem_demand, null);
			holder = new ViewHolder();
			holder.certify_textview = (TextView) convertview
					.findViewById(R.id.mydemand_certify);

			holder.grade_textview = (TextView) convertview
					.findViewById(R.id.mydemand_grade);

			holder.subject_textview = (TextView) convertview
					.findViewById(R.id.mydemand_subject);

			holder.sex_textview = (TextView) convertview
					.findViewById(R.id.mydemand_sex);

			holder.price_textview = (TextView) convertview
					.findViewById(R.id.mydemand_price);
			holder.category_textview = (TextView) convertview
					.findViewById(R.id.mydemand_category);

			holder.remove = (Button) convertview
					.findViewById(R.id.mydemand_remove);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		// The display text comes from the entity getters, which format the raw server values.
		holder.certify_textview.setText(entity.getCertify());
		holder.grade_textview.setText(entity.getGrade());
		holder.subject_textview.setText(entity.getSubject());
		holder.sex_textview.setText(entity.getSex());
		holder.price_textview.setText(entity.getPrice());
		holder.category_textview.setText(entity.getCategory());
		// The remove button carries the demand's id in its content description;
		// mydemandActivity.remove reads it back to know which demand to delete.
		holder.remove.setContentDescription(entity.getId());
		return convertview;
	}

	class ViewHolder {
		TextView certify_textview;
		TextView grade_textview;
		TextView subject_textview;
		TextView sex_textview;
		TextView price_textview;
		TextView category_textview;
		Button remove;
	}

}
