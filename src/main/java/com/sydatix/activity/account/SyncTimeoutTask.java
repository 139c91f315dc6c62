/*
 * Each timer tick posts an empty message with what 1 to the activity's uiHandler, so the handling
 * runs on that handler's thread.
 */
package com.sydatix.activity.account;

import java.util.TimerTask;

class SyncTimeoutTask extends TimerTask {
    final AccountdevInfoActivity activity;

    SyncTimeoutTask(AccountdevInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(1);
    }
}
