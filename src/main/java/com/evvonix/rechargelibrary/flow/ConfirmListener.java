/*
 * Callback for the "is the band lit" dialog opened by ConnectedTask. Confirm shows the
 * order-completion loading at progress 0, stores the connected service's trimmed address as
 * macAddress, persists it under "mac", and powers on the SE with businessHandler receiving
 * replies. Cancel reconnects.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.SeOperations;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

/**
 * 手环点亮确认对话框的回调。
 *
 * <p>确认后保存 MAC 并补充订单；取消后重新连接手环。</p>
 *
 */
class ConfirmListener implements ConnectDialogCallback {

    final ConnectedTask parent;
    private final Context context;

    ConfirmListener(ConnectedTask parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public void onConfirm(Object... args) {
        parent.parent.flow.showLoading("订单补充中...");
        parent.parent.flow.loadingDialog.setProgress(0);
        NfcCardHelper.macAddress = NfcCardHelper.cardBean.getAddress().trim();
        NfcCardHelper.saveString("mac", NfcCardHelper.macAddress);
        SeOperations.powerOn(context, parent.parent.flow.businessHandler, parent.parent.flow.activity);
    }

    @Override
    public void onCancel() {
        // An empty MAC is passed here, whereas TimeoutListener retries with the controller's saved
        // macAddress.
        parent.parent.flow.connectByMac(context, "");
    }

}
