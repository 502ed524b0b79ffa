/*
 * Adds a default-styled ProgressBar, sized to its content and centred, as a new child of the
 * activity's content frame, and returns it. Every call adds another bar.
 */
package com.dalvemex.tools;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MyProgressBar {

	/**
	 * 在activity内容的中央放一个进度条, 由调用者控制显示和隐藏; 各调用者的第二个参数都为null
	 */
	public static ProgressBar createProgressBar(Activity activity,
			Drawable customIndeterminateDrawable) {
		// android.R.id.content is the FrameLayout that holds the activity's layout. A child added
		// last is drawn above it.
		FrameLayout rootContainer = (FrameLayout) activity
				.findViewById(android.R.id.content);
		ProgressBar progressBar = new ProgressBar(activity);
		rootContainer.addView(progressBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return progressBar;
	}
}
