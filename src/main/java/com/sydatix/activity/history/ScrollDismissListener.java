/*
 * Dismisses the owner's value popup once the horizontal scroll since the list last rested passes
 * 10dp.
 */
package com.sydatix.activity.history;

import android.support.v7.widget.RecyclerView;

import com.cymetro.common.util.DensityUtil;

class ScrollDismissListener extends RecyclerView.OnScrollListener {
    /**
     * Signed sum of dx, so scrolling back and forth can cancel out.
     */
    private int scrolledDistance;
    final HistoryFragment owner;

    ScrollDismissListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Counting restarts from zero each time the list settles.
                scrolledDistance = 0;
                break;
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrolledDistance += dx;
        if (Math.abs(scrolledDistance) > DensityUtil.dp2px(10.0F)) {
            // 如果移动的距离大于10dp，则隐藏气泡界面
            if (owner.popup.isShowing() && !owner.popup.opening) {
                // Skipped while the popup is opening, so a scroll caused by the show call itself
                // does not close it.
                owner.popup.dismiss();
            }
        }
    }
}
