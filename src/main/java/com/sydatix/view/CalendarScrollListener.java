/*
 * Collapses the calendar when the event list scrolls forward, and keeps the first visible row in
 * the calendar's scrollOffset for the next comparison.
 */
package com.sydatix.view;

import android.widget.AbsListView;

class CalendarScrollListener implements AbsListView.OnScrollListener {
    final CalendarFartherView calendar;

    CalendarScrollListener(CalendarFartherView calendarFartherView) {
        calendar = calendarFartherView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        calendar.logDebug("scrollState=" + scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a rise of firstVisibleItem acts, so scrolling back up never changes viewState here.
        // The settle runs when the calendar is not already collapsed or the list still sits below
        // collapsedHeight.
        if (calendar.scrollOffset < firstVisibleItem) {
            if (calendar.viewState != 0 || view.getTop() > calendar.collapsedHeight) {
                calendar.viewState = 0;
                calendar.settleToState();
            }
        }
        calendar.scrollOffset = firstVisibleItem;
    }
}
