/*
 * ArrayAdapter fills each listitem_comment row's text view with the entity's toString, which is
 * its comment text.
 */
package com.dalvemex.findteacher;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalvemex.eteacher.R;

import java.util.ArrayList;

/**
 * 老师详情页的评论列表, 每行显示一条评论
 */
public class commetAdapter extends ArrayAdapter<commentEntity> {

	public commetAdapter(Context context, ArrayList<commentEntity> list) {
		super(context, R.layout.listitem_comment, R.id.mycomments_listitem_comment, list);
	}
}
