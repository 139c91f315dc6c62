package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.view.OrderTypeListener;

/**
 * Each choice stores payMode before changing the view, so later steps see the selected mode.
 */
class RechargeTypeSelectListener implements OrderTypeListener {
    final ComplaintOrderHandler owner;

    RechargeTypeSelectListener(ComplaintOrderHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onRechargeClick() {
        // Mode "2" rebuilds the activity views instead of showing a connection view.
        NfcCardHelper.payMode = "2";
        owner.activity.initViews();
    }

    @Override
    public void onPayClick() {
        NfcCardHelper.payMode = "1";
        // Each click pairs a payMode with a connection number: "1" with 200, "3" with 202, "4"
        // with 203, "5" with 204. Keep each pair together.
        owner.activity.nfcViewLayout.showConnectionView(owner.activity.connectionIcon, owner.activity, owner.activity.connectionType,
                200, owner.activity.nfcUnunitedHintLayout);
    }

    @Override
    public void onWatchRechargeClick() {
        NfcCardHelper.payMode = "3";
        owner.activity.nfcViewLayout.showConnectionView(owner.activity.connectionIcon, owner.activity, owner.activity.connectionType,
                202, owner.activity.nfcUnunitedHintLayout);
    }

    @Override
    public void onOmaClick() {
        NfcCardHelper.payMode = "4";
        owner.activity.nfcViewLayout.showConnectionView(owner.activity.connectionIcon, owner.activity, owner.activity.connectionType,
                203, owner.activity.nfcUnunitedHintLayout);
    }

    @Override
    public void onLinkloveClick() {
        NfcCardHelper.payMode = "5";
        owner.activity.nfcViewLayout.showConnectionView(owner.activity.connectionIcon, owner.activity, owner.activity.connectionType,
                204, owner.activity.nfcUnunitedHintLayout);
    }
}
