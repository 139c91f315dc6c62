/*
 * Timer-thread task: decrements the shared countdown each period, then posts CountdownNotify to
 * the timer's Handler.
 */
package com.evvonix.rechargelibrary.nfc;

import java.util.TimerTask;

class CountdownTick extends TimerTask {
    final CountdownTimer owner;

    CountdownTick(CountdownTimer owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.countdown = this.owner.countdown - 1;
        this.owner.handler.post(new CountdownNotify(this));
    }
}
