/*
 * Binds each personinfoItemEntity to a row showing its Bitmap and text. getView inflates a row
 * only when the ListView has no view to recycle, and caches the row's two child views in a
 * ViewHolder stored as its tag, so recycled rows skip findViewById. Row ids are simply positions.
 */
package com.dalvemex.personinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvemex.eteacher.R;

import java.util.ArrayList;

/**
 * 图标加文字的选项行; 列表与调用者共用, 修改text后notifyDataSetChanged即可显示
 */
public class personinfoAdapter extends BaseAdapter {

	private ArrayList<personinfoItemEntity> list = null;
	private LayoutInflater flater;

	/**
	 * Caches a row's icon and text views. It is attached to the row with setTag when the row is
	 * inflated.
	 */
	class ViewHolder {
		ImageView icon;
		TextView text;
	}

	public personinfoAdapter(Context context,
			ArrayList<personinfoItemEntity> list) {
		this.list = list;
		this.flater = LayoutInflater.from(context);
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
		personinfoItemEntity entity = list.get(position);
		// On a recycled row this new holder is replaced by the cached one from the tag.
		ViewHolder holder = new ViewHolder();
		if (convertview == null) {
			// Inflated with a null parent, so the row is not attached here. The ListView adds the
			// returned view itself.
			convertview = flater.inflate(R.layout.listitem_personinfo, null);
			holder.icon = (ImageView) convertview
					.findViewById(R.id.personinfo_item_icon);
			holder.text = (TextView) convertview
					.findViewById(R.id.personinfo_item_text);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// Reads the entity's Bitmap and text fields directly, so a change to either shows on the
		// next getView.
		holder.icon.setImageBitmap(entity.Bitmap);
		holder.text.setText(entity.text);
		return convertview;
	}
}
