/*
 * Handles a failed connection for ConnectBluByInputActivity: it opens the help screen, stops
 * matching, cancels the pending connect timeout and, 500 ms later, resets the input screen through
 * ConnectFailedTask.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.content.Intent;

class ConnectRetryTask implements Runnable {

    /**
     * This is package-visible so that ConnectFailedTask can reach the activity through this task.
     */
    final ConnectBluByInputActivity activity;

    ConnectRetryTask(ConnectBluByInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MatchK3HelpActivity.class);
        activity.startActivity(intent);
        activity.stopMatching();
        activity.handler.removeCallbacks(activity.connectTimeoutTask);
        activity.handler.postDelayed(new ConnectFailedTask(this), 500);
    }
}
