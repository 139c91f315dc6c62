/*
 * Click handler on MipcaActivityCapture that opens MatchK3HelpActivity and then nulls
 * bluetoothAddress; startActivity only queues the new screen, so the field is cleared before that
 * screen appears.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.content.Intent;
import android.view.View;

class HelpStartClickListener implements View.OnClickListener {

    private final MipcaActivityCapture activity;

    HelpStartClickListener(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MatchK3HelpActivity.class);
        activity.startActivity(intent);
        activity.bluetoothAddress = null;// 清除之前的蓝牙信息
    }
}
