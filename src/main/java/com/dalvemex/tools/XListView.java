/*
 * Extends ListView with a header hint that grows as the list is dragged down from the top, and a
 * footer hint that loads more when tapped. onTouchEvent tracks the finger from the down event,
 * sets the header's top padding to half the travel, and on release calls onRefresh if the pull
 * passed headerHeight. While refreshing is true, pulls are ignored until the caller calls
 * stopRefresh.
 */
package com.dalvemex.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvemex.eteacher.R;

/**
 * 可下拉刷新的ListView: 在顶部下拉超过头部高度后松开调用onRefresh, 点击底部调用onLoadMore,
 * stopRefresh和stopLoadMore让头部和底部复原
 */
public class XListView extends ListView {
	private TextView headerHint;
	private TextView footerHint;
	private IXListViewListener listener;
	/**
	 * -1 means no down event has been seen for the current gesture, so moves are ignored.
	 */
	private float lastY = -1;
	private int pull = 0;
	private boolean refreshing = false;
	/**
	 * 60 dp in pixels, e.g. 120 px at density 2.0.
	 */
	private final int headerHeight;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerHint.setVisibility(View.GONE);
		// Header and footer are added as non-selectable.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerHint.setVisibility(View.GONE);
		footerHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing until a listener is set. Otherwise the footer shows the
				// loading text and asks for more.
				if (listener != null) {
					footerHint.setText(R.string.xlistview_header_hint_loading);
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		pull = 0;
		headerHint.setText(R.string.xlistview_header_hint_normal);
		headerHint.setPadding(0, 0, 0, 0);
		headerHint.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && getFirstVisiblePosition() == 0 && lastY >= 0) {
				// The integer division halves the finger travel, e.g. 300 px down gives a pull of
				// 150, above a 120 px threshold. Upward travel gives 0.
				pull = Math.max(0, (int) (ev.getRawY() - lastY) / 2);
				headerHint.setVisibility(pull > 0 ? View.VISIBLE : View.GONE);
				headerHint.setPadding(0, pull, 0, 0);
				headerHint.setText(pull > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		default:
			// Every action other than down and move ends the gesture, including up and cancel.
			lastY = -1;
			// Once refreshing is set, further releases neither refresh again nor reset the header.
			if (!refreshing && pull > headerHeight && listener != null) {
				refreshing = true;
				headerHint.setText(R.string.xlistview_header_hint_loading);
				headerHint.setPadding(0, 0, 0, 0);
				listener.onRefresh();
			} else if (!refreshing) {
				stopRefresh();
			}
			break;
		}
		// The event is always passed on, so the list still scrolls while the header is pulled.
		return super.onTouchEvent(ev);
	}
}
