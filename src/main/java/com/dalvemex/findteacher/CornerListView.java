/*
 * Adds no behaviour to ListView. The two-argument constructor is the one that layout inflation
 * calls.
 */
package com.dalvemex.findteacher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 选项列表(找老师、发布需求、个人信息、我的资料)所用的ListView
 */
public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
