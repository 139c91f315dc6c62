/*
 * Handler that turns messages from card reads, the animation loop and the Bluetooth watch into
 * view changes on ConnectionActivity. A card number read over NFC shows the recharge controls only
 * once checkCardNumber accepts it. A watch card id is first stored in the static
 * NfcCardHelper.watchCardId and then shown in shortened form.
 */
package com.evvonix.rechargelibrary;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

/**
 * The connection screen's own messages: 0 a card read over NFC, 1 a read error, 101/102 the
 * tap-card animation, 209 Bluetooth switched on, 303 the watch's card id, 302 the watch failed.
 */
class ConnectionHandler extends Handler {
    final ConnectionActivity activity;

    ConnectionHandler(ConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A rejected number leaves the tap dialog and the hint as they are, so the user
                // can tap again.
                if (activity.checkCardNumber(msg.obj.toString())) {
                    activity.pleaseTapDialog.dismiss();
                    activity.nfcUnunitedHintLayout.setVisibility(View.GONE);
                    activity.nfcCardIdText.setVisibility(View.VISIBLE);
                    activity.nfcRechargeLayout.setVisibility(View.VISIBLE);
                    activity.nfcAddRechargeLayout.setVisibility(View.VISIBLE);
                    activity.nfcPromptLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                activity.showToast(String.valueOf(msg.obj));
                break;
            case 101:
                activity.cardAnimView.startAnimation(activity.cardMoveAnimation);
                // Each animation step starts the next runnable one second later rather than
                // running it at once.
                postDelayed(activity.secondaryThread, 1000L);
                break;
            case 102:
                activity.cardAnimView.clearAnimation();
                postDelayed(activity.primaryThread, 1000L);
                break;
            case 209:
                activity.dispatchConnection();
                break;
            case 303:
                NfcCardHelper.watchCardId = String.valueOf(msg.obj);
                activity.dismissLoading();
                // Only the last 10 characters are shown: a 16-character id 1234567890123456
                // becomes 7890123456. Shorter or empty ids are shown whole, and a null obj arrives
                // as the text null.
                String cardNo = NfcCardHelper.watchCardId;
                if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 10) {
                    cardNo = cardNo.substring(cardNo.length() - 10);
                }
                activity.cardIdText.setText(activity.getString(ResourceIds.getStringId(
                        activity.getApplicationContext(), "lntsdk_connect_card_no")) + cardNo);
                activity.updateBatteryIcon("");
                break;
            case 302:
                activity.dismissLoading();
                activity.showToast(activity.getString(ResourceIds.getStringId(
                        activity.getApplicationContext(), "lntsdk_connect_fail")));
                break;
            default:
                break;
        }
    }
}
