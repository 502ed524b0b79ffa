/*
 * Binds myTeacherEntity rows to listitem_myteacher views for the ListView in myTeacherActivity,
 * reusing inflated rows through a ViewHolder kept in each view's tag. Each row shows the name with
 * a confirmed or unconfirmed suffix, the deal time and a sex icon. Its rating and remark buttons
 * receive the entity id as content description, which showoption splits. Buttons of unconfirmed
 * entries are made unclickable and gray.
 */
package com.dalvemex.personinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvemex.eteacher.R;

import java.util.ArrayList;

public class myTeacherAdapter extends BaseAdapter {
	private ArrayList<myTeacherEntity> list = null;
	private Context context = null;
	private LayoutInflater flater = null;

	public myTeacherAdapter(Context context, ArrayList<myTeacherEntity> list) {
		// The list is held by reference, so rows the activity adds before attaching the adapter
		// are counted by getCount.
		this.list = list;
		this.context = context;

		flater = LayoutInflater.from(this.context);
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
		// The position doubles as the item id.
		return arg0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		myTeacherEntity entity = list.get(position);
		// This fresh holder is used only for a newly inflated view; a recycled view's tag replaces
		// it.
		ViewHolder holder = new ViewHolder();
		if (convertview == null) {
			convertview = flater.inflate(R.layout.listitem_myteacher, null);
			holder.name_textview = (TextView) convertview
					.findViewById(R.id.myteacher_name);
			holder.dealtime_textview = (TextView) convertview
					.findViewById(R.id.myteacher_dealtime);
			holder.sex_imageview = (ImageView) convertview
					.findViewById(R.id.myteacher_sex);
			holder.remark = (Button) convertview
					.findViewById(R.id.myteacher_remark);
			holder.rating = (Button) convertview
					.findViewById(R.id.myteacher_rating);

			convertview.setTag(holder);

		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.dealtime_textview.setText(entity.getDealTime());
		String temp = null;
		if (entity.getConfirmed()) {
			temp = "(已确认)";
		} else {
			temp = "(未确认)";
		}
		holder.name_textview.setText(entity.getName() + temp);
		// Only an exact match with this value gets the boy icon; any other value, including empty,
		// gets the girl icon.
		if (entity.getSex().equals("男")) {

			holder.sex_imageview.setBackgroundResource(R.drawable.icon_boy);
		} else {
			holder.sex_imageview.setBackgroundResource(R.drawable.icon_girl);
		}
		// showoption reads this "teacherid&_id" value back from whichever button was clicked.
		holder.rating.setContentDescription(entity.getId());
		holder.remark.setContentDescription(entity.getId());
		// Both branches set clickability and color, because a recycled view keeps the state of the
		// row it showed before.
		if (!entity.getConfirmed()) {
			holder.rating.setClickable(false);
			holder.rating.setBackgroundResource(R.color.gray);
			holder.remark.setClickable(false);
			holder.remark.setBackgroundResource(R.color.gray);
		} else {
			holder.rating.setClickable(true);
			holder.rating.setBackgroundResource(R.color.button_background);
			holder.remark.setClickable(true);
			holder.remark.setBackgroundResource(R.color.button_background);
		}
		return convertview;
	}

	class ViewHolder {
		TextView name_textview;
		TextView dealtime_textview;
		ImageView sex_imageview;
		Button rating;
		Button remark;
	}

}
