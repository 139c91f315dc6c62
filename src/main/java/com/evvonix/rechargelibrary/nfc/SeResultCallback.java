/*
 * Subscription callback that lets the base class handle each event, then posts a matching idle
 * task, built with this callback, to the activity's UI thread.
 */
package com.evvonix.rechargelibrary.nfc;

import android.app.Activity;

import cn.b.a.SeCallbackBase;
import cn.b.a.SeException;

/**
 * 手环通知订阅的回调：各事件只回到界面线程，不另作处理
 */
class SeResultCallback extends SeCallbackBase<Void> {
    private final Activity activity;

    SeResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void v) {
        // The base class runs first, before anything is queued on the UI thread.
        super.onSuccess(v);
        this.activity.runOnUiThread(new IdleTaskOne(this));
    }

    @Override
    public void onError(SeException exception) {
        super.onError(exception);
        this.activity.runOnUiThread(new IdleTaskTwo(this));
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        this.activity.runOnUiThread(new IdleTaskThree(this));
    }
}
