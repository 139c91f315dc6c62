/*
 * When a scanned device row is tapped, it stops the scan and its timeout, shows the connecting
 * progress and animation, and asks the device manager to connect to that row's address, which is
 * also kept in blueAddress.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.R;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    /*package access*/final ChooseSportDEVActivity activity;

    DeviceItemClickListener(ChooseSportDEVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.connector.stopScan();
        activity.cancelTimeout();
        // The check keeps an animation that is already running from being started again.
        if (!activity.scanAnimation.isRunning()) {
            activity.scanAnimation.start();
        }
        activity.progressLayout.setVisibility(View.VISIBLE);
        activity.waitText.setText(R.string.is_connecting);
        // Position i indexes devices, the same list the adapter is given, so the row and the
        // address match.
        activity. deviceManager.connect(activity.devices.get(i).getAddress());
        activity. blueAddress =activity.devices.get(i).getAddress();
    }
}
