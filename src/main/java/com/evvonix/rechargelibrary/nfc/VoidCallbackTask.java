/*
 * Secure-element callback with no result value: success sends message 104 through the UI thread,
 * while an error runs only the base hook and sends nothing.
 */
package com.evvonix.rechargelibrary.nfc;

import android.app.Activity;
import android.os.Handler;

import cn.b.a.SeCallbackBase;
import cn.b.a.SeException;

class VoidCallbackTask extends SeCallbackBase<Void> {
    private final Activity activity;
    private final Handler handler;

    VoidCallbackTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onSuccess(Void v) {
        super.onSuccess(v);
        this.activity.runOnUiThread(new VoidCallbackPost(this, this.handler));
    }

    @Override
    public void onError(SeException exception) {
        super.onError(exception);
    }
}
