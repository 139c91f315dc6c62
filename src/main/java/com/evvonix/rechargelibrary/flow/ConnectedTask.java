/*
 * Runs on the UI thread after a successful connection and branches on flow.macAddress. With none
 * saved, it calls SeOperations.bindCallback, closes dialogs and asks through the shared alert
 * dialog whether the band is lit, leaving the next step to ConfirmListener. With one saved, it
 * goes straight to the loading state at progress 0, stores and persists the service's trimmed
 * address, and powers on the SE.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;
import android.text.TextUtils;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.SeOperations;

/**
 * 连接成功后的UI回调。
 *
 * <p>在主线程执行：未保存 MAC 时询问手环是否已点亮，否则直接补充订单。</p>
 *
 */
class ConnectedTask implements Runnable {

    final ConnectCallback parent;
    private final Context context;

    ConnectedTask(ConnectCallback parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(parent.flow.macAddress)) {
            SeOperations.bindCallback(parent.flow.activity, NfcCardHelper.cardBean);
            parent.flow.dismissDialogs();
            parent.flow.alertDialog.setCallback(new ConfirmListener(this, context));
            parent.flow.alertDialog.setMessage("您的手环是否已经点亮?");
            parent.flow.alertDialog.show();
        } else {
            parent.flow.dismissDialogs();
            parent.flow.showLoading("订单补充中...");
            parent.flow.loadingDialog.setProgress(0);
            NfcCardHelper.macAddress = NfcCardHelper.cardBean.getAddress().trim();

            NfcCardHelper.saveString("mac", NfcCardHelper.macAddress);

            SeOperations.powerOn(context, parent.flow.businessHandler, parent.flow.activity);
        }
    }

}
