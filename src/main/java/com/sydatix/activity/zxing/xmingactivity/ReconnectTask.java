/*
 * Runs three seconds after PairingCallback sees a connection and calls the activity's
 * finishPairing.
 */
package com.sydatix.activity.zxing.xmingactivity;

class ReconnectTask implements Runnable {

    private final PairingCallback callback;

    ReconnectTask(PairingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.finishPairing();
    }
}
