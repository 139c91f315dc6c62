/*
 * Percent listener for the fragment. It re-syncs the bar view's position state when a percent is
 * reached, and on each page transform it dismisses the value popup if it is showing, so the popup
 * is not left behind while the panel moves.
 */
package com.sydatix.activity.history;

import android.view.View;

class DragStateListener extends HistoryDragLayout.PercentListener{

    final HistoryFragment owner;

    DragStateListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPercentReached(float percent) {
        owner.barView.syncPositionState();
    }

    @Override
    public void transformPage(View page, float percent) {
        super.transformPage(page, percent);
        if (owner.popup.isShowing()) {
            owner.popup.dismiss();
        }
    }
}
