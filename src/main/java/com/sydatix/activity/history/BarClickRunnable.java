/*
 * Deferred call that shows the value popup for a view and position when run, so the caller can
 * post it instead of showing the popup immediately.
 */
package com.sydatix.activity.history;

import android.view.View;

/*package*/
 class BarClickRunnable implements Runnable {
    final HistoryFragment.ValuePopup owner;
    final View view;
    final int position;

    BarClickRunnable(HistoryFragment.ValuePopup owner, View view, int position) {
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        owner.showAtPosition(view, position);
    }
}
