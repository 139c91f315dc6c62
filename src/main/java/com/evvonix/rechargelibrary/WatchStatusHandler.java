/*
 * Mirrors DeviceStatusHandler for the watch path. 311 and 1 show the no-card layout with " -" as
 * the card number, 310 passes msg.obj to showBleCard, and each handled case dismisses loading.
 * Unlike DeviceStatusHandler, it hides relieveButton when enabledFlag is set.
 */
package com.evvonix.rechargelibrary;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

class WatchStatusHandler extends Handler {
	final ConnectionActivity activity;
	WatchStatusHandler(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 311:
			activity.shButtonLayout.setVisibility(View.VISIBLE);
			activity.shButtonLayout.setVisibility(View.GONE);
			activity.shViewLayout.setVisibility(View.VISIBLE);
			activity.lineLayout.setVisibility(View.GONE);
			activity.batteryImage.setVisibility(View.GONE);
			// 311 takes the device name from prefs under connectionType plus "_mac", as saved by
			// ShConnectRunnable, or "" when the key is absent. Case 1 uses
			// NfcCardHelper.macAddress instead, so the two labels can differ.
			activity.macText.setText(activity.getString(ResourceIds
					.getStringId(activity.getApplicationContext(),
							"lntsdk_connect_device_name"))
					+ NfcCardHelper.prefs.getString(
					activity.connectionType + "_mac", ""));
			activity.cardIdText.setText(activity.getString(ResourceIds
					.getStringId(activity.getApplicationContext(),
							"lntsdk_connect_card_no")) + " -");
			if (NfcCardHelper.enabledFlag) {
				activity.relieveButton.setVisibility(View.GONE);
			}
			activity.dismissLoading();
			break;

		case 310:
			// msg.obj must be a String or null; any other type throws ClassCastException here.
			String cardId = (String) msg.obj;
			activity.showBleCard(cardId);
			activity.dismissLoading();
			break;

		case 1:
			activity.shButtonLayout.setVisibility(View.VISIBLE);
			activity.shButtonLayout.setVisibility(View.GONE);
			activity.shViewLayout.setVisibility(View.VISIBLE);
			activity.lineLayout.setVisibility(View.GONE);
			activity.batteryImage.setVisibility(View.GONE);
			activity.macText.setText(activity.getString(ResourceIds
					.getStringId(activity.getApplicationContext(),
							"lntsdk_connect_device_name"))
					+ NfcCardHelper.macAddress);
			activity.cardIdText.setText(activity.getString(ResourceIds
					.getStringId(activity.getApplicationContext(),
							"lntsdk_connect_card_no")) + " -");
			if (NfcCardHelper.enabledFlag) {
				activity.relieveButton.setVisibility(View.GONE);
			}
			activity.dismissLoading();
			break;
		}
	}
}
