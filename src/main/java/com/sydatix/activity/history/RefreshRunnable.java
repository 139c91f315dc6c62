/*
 * Lets the fragment's handler trigger the refresh task directly, calling onReceive with a null
 * context and intent.
 */
package com.sydatix.activity.history;

class RefreshRunnable implements Runnable {
    final HistoryFragment owner;

    RefreshRunnable(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshTask.onReceive(null, null);
    }
}
