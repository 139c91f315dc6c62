/*
 * Vertical LinearLayout that tracks a finger's vertical travel. On release it calls the header
 * listener for a pull down or the footer listener for a pull up. Children receive touches until a
 * move passes the threshold, after which this view takes over the gesture.
 */
package com.evvonix.rechargelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Layout that reports a pull down (header refresh) or a pull up (footer refresh) of its content.
 * One refresh runs at a time until finishRefresh or resetRefresh.
 */
public class PullToRefreshView extends LinearLayout {

	public interface HeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface FooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Threshold in dp, scaled by pullDistance: at density 3, a pull must pass 180 px.
	 */
	private static final int PULL_DISTANCE_DP = 60;
	private HeaderRefreshListener headerListener;
	private FooterRefreshListener footerListener;
	private float downY;
	private boolean refreshing;

	public PullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
		this.headerListener = listener;
	}

	public void setOnFooterRefreshListener(FooterRefreshListener listener) {
		this.footerListener = listener;
	}

	public void finishRefresh() {
		refreshing = false;
	}

	public void resetRefresh() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// Returning false lets the down reach the children, so taps on content still work.
			return false;
		}
		// Once a move passes the threshold, the gesture is taken from the children. Later events,
		// including the up, go to onTouchEvent, with downY kept from here.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > pullDistance();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// Positive dy is a pull down. The header is checked first, so a footer call needs dy
			// below minus the threshold.
			float dy = ev.getY() - downY;
			if (!refreshing && dy > pullDistance() && headerListener != null) {
				refreshing = true;
				headerListener.onHeaderRefresh(this);
			} else if (!refreshing && -dy > pullDistance() && footerListener != null) {
				refreshing = true;
				footerListener.onFooterRefresh(this);
			}
			return true;
		default:
			// All events are consumed, so the up arrives even when no listener is set.
			return true;
		}
	}

	private float pullDistance() {
		return PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}
}
