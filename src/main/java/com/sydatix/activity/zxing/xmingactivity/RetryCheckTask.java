/*
 * Re-enables the ConnectBluByInputActivity timeout through its StateReceiver owner, but only while
 * retryCount is not 0; a typed code of 0000 also parses to 0 and is skipped.
 */
package com.sydatix.activity.zxing.xmingactivity;

class RetryCheckTask implements Runnable {

    private final StateReceiver owner;

    RetryCheckTask(StateReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.retryCount != 0) {
            owner.activity.setTimeoutEnabled(true);
        }
    }
}
