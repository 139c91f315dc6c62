package com.sydatix.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list that refreshes when pulled down from its top: the header follows the finger, and when
 * released past its resting height it stays there with a spinner while the listener refreshes,
 * until stopRefreshing(). HeaderScrollHandler eases the header back.
 */
public class RefreshableListView extends ListView {

	public interface RefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	/** Height of the header while refreshing (56dp). */
	int restHeight;
	Handler headerHandler = new HeaderScrollHandler(this);

	private final FrameLayout header;
	private RefreshListener refreshListener;
	private boolean refreshing;
	private float downY = -1;

	public RefreshableListView(Context context) {
		this(context, null);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		restHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
		header = new FrameLayout(context);
		ProgressBar spinner = new ProgressBar(context);
		header.addView(spinner, new FrameLayout.LayoutParams(restHeight * 2 / 3, restHeight * 2 / 3, Gravity.CENTER));
		spinner.setVisibility(View.GONE);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	/** The listener gets the row's position in the adapter: the header row is not counted. */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	void setHeaderHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
		params.height = Math.max(0, height);
		header.getChildAt(0).setVisibility(params.height > 0 ? View.VISIBLE : View.GONE);
		header.setLayoutParams(params);
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	/** Ends a refresh: the header eases back to nothing. */
	public void stopRefreshing() {
		refreshing = false;
		headerHandler.sendMessage(headerHandler.obtainMessage(1, getHeaderHeight(), 0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = ev.getY();
				}
				if (downY >= 0 && !refreshing && (ev.getY() > downY || getHeaderHeight() > 0)) {
					// the header grows by half the pull
					setHeaderHeight((int) ((ev.getY() - downY) / 2));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (!refreshing && getHeaderHeight() > 0) {
					if (getHeaderHeight() >= restHeight && ev.getAction() == MotionEvent.ACTION_UP) {
						refreshing = true;
						headerHandler.sendMessage(headerHandler.obtainMessage(0, getHeaderHeight(), 0));
						if (refreshListener != null) {
							refreshListener.onRefresh(this);
						}
					} else {
						headerHandler.sendMessage(headerHandler.obtainMessage(1, getHeaderHeight(), 0));
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
