/*
 * Receives the SE service connection result and moves the follow-up onto the UI thread with
 * runOnUiThread. Success stores the service in NfcCardHelper.cardBean and runs ConnectedTask; an
 * error runs TimeoutTask. Both paths call the base class first, and both skip the follow-up when
 * the controller's activity is null.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;

import cn.b.a.SeCallbackBase;
import cn.b.a.SeException;
import cn.b.a.SeService;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

/**
 * 手环连接回调处理器。
 *
 * <p>接收连接结果，并在主线程执行相应操作。</p>
 *
 */
class ConnectCallback extends SeCallbackBase<SeService> {

    final RechargeController flow;
    private final Context context;

    ConnectCallback(RechargeController flow, Context context) {
        this.flow = flow;
        this.context = context;
    }

    @Override
    public void onSuccess(SeService seService) {
        super.onSuccess(seService);
        if (flow.activity != null) {
            NfcCardHelper.cardBean = seService;
            flow.activity.runOnUiThread(new ConnectedTask(this, context));
        }
    }

    @Override
    public void onError(SeException exception) {
        super.onError(exception);
        if (flow.activity != null) {
            flow.activity.runOnUiThread(new TimeoutTask(this, context));
        }
    }

}
