/*
 * Handles the answer to the MAC binding prompt shown by ShowMacRunnable. Confirming starts the
 * ring animation and switches to the bound-device buttons. It then takes the trimmed address of
 * NfcCardHelper.cardBean as the MAC, shows it and saves it under "mac". Last, it shows a loading
 * message and powers on the card through the activity's cardHandler. Declining starts a fresh
 * connection attempt with an empty address. The confirm steps match ShowMacRunnable's saved-MAC
 * branch.
 */
package com.evvonix.rechargelibrary;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.SeOperations;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class MacConfirmListener implements ConnectDialogCallback{
    final ShowMacRunnable runner;
    
    MacConfirmListener(ShowMacRunnable showMacRunnable){
        this.runner = showMacRunnable;
    }
    
    @Override
    public void onConfirm(Object... params)
    {
        AnimationDrawable animationDrawable = (AnimationDrawable) runner.callback.activity
                .findViewById(runner.callback.activity
                        .getResources().getIdentifier(
                                "sh_img_shouhuan",
                                "id",
                                runner.callback.activity
                                        .getPackageName()))
                .getBackground();
        animationDrawable.start();
        runner.callback.activity.shButtonLayout.setVisibility(View.VISIBLE);
        runner.callback.activity.relieveButton.setVisibility(View.VISIBLE);
        runner.callback.activity.shButtonLayout1.setVisibility(View.GONE);
        // cardBean is set by ConnectionCallback.onSuccess before this prompt is posted; if it has
        // been cleared since, getAddress() throws here.
        NfcCardHelper.macAddress = NfcCardHelper.cardBean.getAddress().trim();
        runner.callback.activity.macText.setText("MAC: " + NfcCardHelper.macAddress);
        NfcCardHelper.saveString("mac", NfcCardHelper.macAddress);
        String loadingPower = runner.callback.activity.getResources().getString(
                ResourceIds.getStringId(runner.callback.activity, "lntsdk_now_loading"));
        runner.callback.activity.showLoadingText(loadingPower);
        SeOperations.powerOn(runner.callback.activity, runner.callback.activity.cardHandler, runner.callback.activity.activity);
    }
    
    @Override
    public void onCancel()
    {
        runner.callback.activity.connectToAddress("");
    }
        
}
