/*
 * On refresh, resets the owning fragment's bar view and dismisses its value popup.
 */
package com.sydatix.activity.history;

class HideBarTask extends PagerRefresher {
    final HistoryFragment owner;

    HideBarTask(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.barView.reset(true);
        owner.popup.dismiss();
    }
}
