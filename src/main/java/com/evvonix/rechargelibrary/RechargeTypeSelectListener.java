package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.view.OrderTypeListener;

/**
 * Each choice stores the connect type, then reads the order's card over the chosen connection.
 */
class RechargeTypeSelectListener implements OrderTypeListener {
    final ComplaintOrderHandler owner;

    RechargeTypeSelectListener(ComplaintOrderHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onRechargeClick() {
        NfcCardHelper.businessType = "2";
        owner.activity.startNfcRead();
    }

    @Override
    public void onPayClick() {
        NfcCardHelper.businessType = "1";
        // Each click pairs a connect type with a connection number: "1" with 200, "3" with 202,
        // "4" with 203, "5" with 204. Keep each pair together.
        owner.activity.cardReadHelper.startRecharge(owner.activity.activity, owner.activity,
                owner.activity.handler, 200, owner.activity.userName);
    }

    @Override
    public void onWatchRechargeClick() {
        NfcCardHelper.businessType = "3";
        owner.activity.cardReadHelper.startRecharge(owner.activity.activity, owner.activity,
                owner.activity.handler, 202, owner.activity.userName);
    }

    @Override
    public void onOmaClick() {
        NfcCardHelper.businessType = "4";
        owner.activity.cardReadHelper.startRecharge(owner.activity.activity, owner.activity,
                owner.activity.handler, 203, owner.activity.userName);
    }

    @Override
    public void onLinkloveClick() {
        NfcCardHelper.businessType = "5";
        owner.activity.cardReadHelper.startRecharge(owner.activity.activity, owner.activity,
                owner.activity.handler, 204, owner.activity.userName);
    }
}
