/*
 * When the heart list stops scrolling, finds the period of its first visible row and passes that
 * period's start and end to the history activity's chart controller. This happens only while that
 * chart is visible to the user.
 */
package com.sydatix.activity.history.heart;

import android.support.v7.widget.RecyclerView;

class ScrollEndListener extends RecyclerView.OnScrollListener {
    final HeartListFragment fragment;

    ScrollEndListener(HeartListFragment outer) {
        this.fragment = outer;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // State 0 is RecyclerView's idle state, so dragging and settling states do nothing
            // here.
            case 0: // idle
                int position = fragment.getCurrentPosition();

                long start = fragment.adapter.weekUnit.getStartTime(position);
                long end = fragment.adapter.weekUnit.getEndTime(position);

                if (fragment.getHistoryActivity().getChartController().isVisibleToUser()) {
                    fragment.getHistoryActivity().getChartController().onRangeChanged(start, end, true);
                }

                break;
        }
    }

}
