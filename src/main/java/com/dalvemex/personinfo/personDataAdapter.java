/*
 * Renders personDataEntity key/value pairs as list rows for the profile screen. It holds the same
 * list object the activity edits, so setValue on an entity followed by notifyDataSetChanged is
 * enough to redraw a row. Rows are reused through a ViewHolder stored in each view's tag.
 */
package com.dalvemex.personinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvemex.eteacher.R;

import java.util.ArrayList;

public class personDataAdapter extends BaseAdapter {

	private ArrayList<personDataEntity> list = null;
	private Context context = null;
	private LayoutInflater flater;

	class ViewHolder {
		TextView key;
		TextView value;
	}

	public personDataAdapter(Context context,
			ArrayList<personDataEntity> list) {
		this.list = list;
		this.context = context;
		this.flater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup arg2) {
		personDataEntity entity = list.get(position);
		// A fresh holder is always made but is replaced by the tagged one when the view is
		// recycled; the tag is set only when the view is first inflated.
		ViewHolder holder = new ViewHolder();
		if (convertview == null) {
			convertview = flater
					.inflate(R.layout.listitem_persondata_other, null);
			holder.key = (TextView) convertview
					.findViewById(R.id.persondata_other_key);
			holder.value = (TextView) convertview
					.findViewById(R.id.persondata_other_value);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.key.setText(entity.getKey());
		// Long values get a smaller font so they fit in the row
		if (entity.getvalue().length() > 15) {
			holder.value.setTextSize(10);
		} else {
			holder.value.setTextSize(15);
		}
		holder.value.setText(entity.getvalue());
		return convertview;
	}
}
