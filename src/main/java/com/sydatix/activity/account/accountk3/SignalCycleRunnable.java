/*
 * Background loop for the find screen. Every second while running and searching are true, it posts
 * message 1 to handler6 and advances level, wrapping to 0 once level reaches the size of views.
 * The handler reads level later, so it may see the already advanced value.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Message;

class SignalCycleRunnable implements Runnable {
    final AccountK3FindActivity activity;

    SignalCycleRunnable(AccountK3FindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.running) {
            if (activity.searching) {
                Message msg = new Message();
                msg.what = 1;
                activity.handler6.sendMessage(msg);
                activity.level++;
                if (activity.level >= activity.views.size()) {
                    activity.level = 0;
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps going while running is true.
                Thread.currentThread().interrupt();
            }
        }
    }
}
