/*
 * Secure-element callback with no result value that reports verification by handler message, 101
 * on success and 106 on error, each sent from a runnable on the activity's UI thread after the
 * base hook runs.
 */
package com.evvonix.rechargelibrary.nfc;

import android.app.Activity;
import android.os.Handler;

import cn.b.a.SeCallbackBase;
import cn.b.a.SeException;

class VerifyTask extends SeCallbackBase<Void> {
    private final Activity activity;
    private final Handler handler;

    VerifyTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onSuccess(Void v) {
        super.onSuccess(v);
        this.activity.runOnUiThread(new VerifySuccessPost(this, this.handler));
    }

    @Override
    public void onError(SeException exception) {
        super.onError(exception);
        this.activity.runOnUiThread(new VerifyErrorPost(this, this.handler));
    }
}
