package com.sydatix.activity.account;

/**
 * Stops the running OTA task with interruption and drops the reference. Does nothing if none is
 * running.
 */
class PendingTaskCanceller implements Runnable {
    final UpdateDeviceActivity activity;

    PendingTaskCanceller(UpdateDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.otaParams != null && activity.otaParams.isRunning()) {
            activity.otaParams.cancel(true);
            activity.otaParams = null;
        }
    }
}
