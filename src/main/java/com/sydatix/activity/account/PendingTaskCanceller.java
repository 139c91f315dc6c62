/*
 * Stops UpdateDeviceActivity's firmware task when it is still running, cancelling it with
 * interruption allowed and then clearing the field. A null or non-running task is left untouched.
 */
package com.sydatix.activity.account;

import com.cymetro.common.support.BackgroundTask;

class PendingTaskCanceller implements Runnable {
    final UpdateDeviceActivity activity;

    PendingTaskCanceller(UpdateDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.firmwareTask != null && activity.firmwareTask.getStatus() == BackgroundTask.Status.RUNNING) {
            activity.firmwareTask.cancel2(true);
            activity.firmwareTask = null;
        }
    }
}
