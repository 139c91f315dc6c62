/*
 * Runnable that, when run, logs and calls onCancelled on its ActionTask directly, without going
 * through the task's cancel method.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.util.Log;

class StopTaskRunnable implements Runnable {
    final ActionTask task;
    StopTaskRunnable(ActionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Log.d("rd96", "MyAsyncTask -----> stopTask");
        task.onCancelled();
    }
}
