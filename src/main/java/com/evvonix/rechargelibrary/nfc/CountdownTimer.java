/*
 * One-shot countdown in whole seconds: start schedules CountdownTick after one second and then
 * every second, and listener callbacks arrive on the thread that built the instance, whose Looper
 * the Handler binds to. For example, setCountdown(3) gives onProgress 2, 1, 0, then onFinished at
 * -1, four seconds after start.
 */
package com.evvonix.rechargelibrary.nfc;

import android.os.Handler;

import com.evvonix.rechargelibrary.flow.StepListener;

import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTimer {
    int countdown;
    StepListener listener;
    Handler handler;
    private TimerTask task;
    private Timer timer;

    public CountdownTimer() {
        this.task = new CountdownTick(this);
        this.timer = new Timer();
        this.handler = new Handler();
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (this.timer != null) {
            this.timer.schedule(this.task, 1000, 1000);
        }
    }

    /**
     * After stop the timer is null, so a later start does nothing; each instance runs once.
     */
    public void stop() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }
}
