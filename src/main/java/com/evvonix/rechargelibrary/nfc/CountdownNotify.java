/*
 * Runs on the timer's handler thread after each tick: reports the remaining count, or once it
 * drops below zero stops the timer and reports completion.
 */
package com.evvonix.rechargelibrary.nfc;

class CountdownNotify implements Runnable {
    final CountdownTick owner;

    CountdownNotify(CountdownTick owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.owner.listener != null) {
            if (this.owner.owner.countdown < 0) {
                this.owner.owner.stop();
                this.owner.owner.listener.onFinished();
                return;
            }
            this.owner.owner.listener.onProgress(this.owner.owner.countdown);
        }
    }
}
