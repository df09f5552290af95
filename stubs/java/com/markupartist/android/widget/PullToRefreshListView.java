/*
 * Small working replacement for the pull-to-refresh list library (no registry serves it): a
 * ListView whose first row is a header. Tapping the header, or pulling the list down from its top
 * and letting go, shows a loading text and calls onRefresh(); onRefreshComplete() puts the header
 * back. The header is not an item, so list positions of the rows start at 1.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	static final String TAP_LABEL = "Tocca o trascina per aggiornare";
	static final String REFRESHING_LABEL = "Caricamento...";
	private static final int PULL_DISTANCE_DP = 50;

	private final TextView header;
	private OnRefreshListener onRefreshListener;
	private float pullStartY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(10, 10, 10, 10);
		header.setText(TAP_LABEL);
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
			}
		});
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		header.setText(TAP_LABEL);
	}

	void refresh() {
		header.setText(REFRESHING_LABEL);
		if (onRefreshListener != null) onRefreshListener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pullStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pulled = event.getY() - pullStartY;
			if (pullStartY >= 0 && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) refresh();
			pullStartY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
