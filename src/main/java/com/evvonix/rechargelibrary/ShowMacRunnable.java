/*
 * Runs on the UI thread after a successful connection. It chooses between first-time binding and
 * reuse of a saved MAC, based on the activity's macAddress. With no MAC saved, it binds a callback
 * to the connected device, closes the loading indicator and shows the binding prompt, leaving the
 * rest to MacConfirmListener. With a MAC saved, it skips the prompt and does what a confirmation
 * would: it starts the ring animation, switches to the bound-device buttons, and records and shows
 * the device's trimmed address. It then saves that address under "mac", shows loading text and
 * powers on the card.
 */
package com.evvonix.rechargelibrary;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.SeOperations;

class ShowMacRunnable implements Runnable
{
    final ConnectionCallback callback;
    
    ShowMacRunnable(ConnectionCallback connectionCallback)
    {
        this.callback = connectionCallback;
    }
    
    @Override
    public void run()
    {
        // A null macAddress and an empty one both lead to the binding prompt.
        if (TextUtils.isEmpty(callback.activity.macAddress))
        {
            SeOperations.bindCallback(callback.activity.activity,
                    NfcCardHelper.cardBean);
            callback.activity.dismissLoading();
            // The listener is attached before the message is set and the dialog shown, so the
            // prompt's answer always reaches MacConfirmListener.
            callback.activity.bluetoothDialog.setCallback(new MacConfirmListener(this));
            String mac = callback.activity.getResources().getString(
                    ResourceIds.getStringId(callback.activity,
                            "lntsdk_connection_hint"));
            callback.activity.bluetoothDialog.setMessage(mac);
            callback.activity.bluetoothDialog.show();
        }
        else
        {
            AnimationDrawable animationDrawable = (AnimationDrawable) callback.activity
                    .findViewById(callback.activity
                            .getResources().getIdentifier(
                                    "sh_img_shouhuan",
                                    "id",
                                    callback.activity
                                            .getPackageName()))
                    .getBackground();
            animationDrawable.start();
            callback.activity.shButtonLayout.setVisibility(View.VISIBLE);
            callback.activity.shButtonLayout1.setVisibility(View.GONE);
            callback.activity.relieveButton.setVisibility(View.VISIBLE);
            // The MAC recorded is the connected device's own address, not the saved value, so a
            // different device overwrites the saved "mac" entry.
            NfcCardHelper.macAddress = NfcCardHelper.cardBean.getAddress().trim();
            callback.activity.macText.setText("MAC: "
                    + NfcCardHelper.macAddress);
            NfcCardHelper.saveString("mac",
                    NfcCardHelper.macAddress);
            String loadingPower = callback.activity.getResources()
                    .getString(
                            ResourceIds.getStringId(
                                    callback.activity,
                                    "lntsdk_now_loading"));
            callback.activity.showLoadingText(loadingPower);
            SeOperations.powerOn(callback.activity,
                    callback.activity.cardHandler,
                    callback.activity.activity);
        }
    }
    
}
