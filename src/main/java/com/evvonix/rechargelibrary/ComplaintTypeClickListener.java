/*
 * Click listener that opens the activity's shared loadingDialog as an order type picker, with the
 * current choice highlighted. Picking recharge or pay writes that label into complaintSpinnerText
 * and closes the dialog.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

import com.evvonix.rechargelibrary.view.OrderTypeListener;

/**
 * Chooses which orders are queried: recharged ("充值成功") or paid only ("支付成功").
 */
class ComplaintTypeClickListener implements View.OnClickListener {
    final ComplaintOrderActivity activity;

    ComplaintTypeClickListener(ComplaintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Read before the dialog opens, so the picker can mark the current choice.
        final String current = activity.complaintSpinnerText.getText().toString();
        activity.loadingDialog.setTitle("订单类型");
        // The dialog is shared, so each tap installs a fresh listener; the watch recharge, OMA and
        // Linklove callbacks are left empty, so those choices change nothing.
        activity.loadingDialog.setListener(new OrderTypeListener() {
            @Override
            public void onRechargeClick() {
                choose("充值成功");
            }

            @Override
            public void onPayClick() {
                choose("支付成功");
            }

            @Override
            public void onWatchRechargeClick() {
            }

            @Override
            public void onOmaClick() {
            }

            @Override
            public void onLinkloveClick() {
            }
        });
        // Any text other than exactly 充值成功 highlights pay, and that includes an empty field.
        activity.loadingDialog.showPaySuccess("充值成功".equals(current) ? "recharge" : "pay");
    }

    private void choose(String type) {
        activity.complaintSpinnerText.setText(type);
        activity.loadingDialog.dismiss();
    }
}
