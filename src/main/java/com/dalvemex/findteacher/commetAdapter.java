package com.dalvemex.findteacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvemex.eteacher.R;

import java.util.ArrayList;

/**
 * 老师详情页的评论列表
 */
public class commetAdapter extends BaseAdapter {
	private ArrayList<commentEntity> list;
	private LayoutInflater flater = null;

	public commetAdapter(Context context, ArrayList<commentEntity> list) {
		this.list = list;
		flater = LayoutInflater.from(context);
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
	public View getView(int position, View convertview, ViewGroup parent) {
		if (convertview == null) {
			convertview = flater.inflate(R.layout.listitem_comment, null);
		}
		TextView comment = (TextView) convertview
				.findViewById(R.id.mycomments_listitem_comment);
		comment.setText(list.get(position).getComment());
		return convertview;
	}
}
