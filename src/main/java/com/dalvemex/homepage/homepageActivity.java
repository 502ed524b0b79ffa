/*
 * Shows the four main screens as tabs of one TabActivity. Each tab hosts a whole activity started
 * from an Intent rather than a view, and the tabs appear in the order addTab is called. One helper
 * gives every tab the same icon and uses its label as both tag and indicator text.
 */
package com.dalvemex.homepage;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.dalvemex.eteacher.R;
import com.dalvemex.findteacher.findTeacherActivity;
import com.dalvemex.personinfo.personinfoActivity;
import com.dalvemex.releasedemand.releaseDemandActivity;
import com.dalvemex.satisfyDemandTeacherActivity.allDemandActivity;
import com.dalvemex.tools.Tools;

/**
 * 主页: 找老师、发布需求、全部需求、个人信息四个标签
 */
public class homepageActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		setContentView(R.layout.activity_homepage);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "找老师", findTeacherActivity.class);
		addTab(tabHost, "发布需求", releaseDemandActivity.class);
		addTab(tabHost, "全部需求", allDemandActivity.class);
		addTab(tabHost, "个人信息", personinfoActivity.class);
	}

	/**
	 * The label doubles as the tab tag, so two tabs with the same label would share a tag.
	 */
	private void addTab(TabHost tabHost, String label, Class<?> cls) {
		tabHost.addTab(tabHost
				.newTabSpec(label)
				.setIndicator(label, getResources().getDrawable(R.drawable.tab_icon))
				.setContent(new Intent(this, cls)));
	}
}
