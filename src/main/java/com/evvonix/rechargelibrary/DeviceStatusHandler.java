/*
 * Switches on msg.what to update the connection screen. 311 and 1 fill in the no-card state, 310
 * hands a card id to showLinkLoveCard, each handled case ends by dismissing loading, and other
 * codes are ignored.
 */
package com.evvonix.rechargelibrary;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

/**
 * Renders card-read results. 311 and 1 draw the same no-card layout, with the name from macAddress
 * and the card number " -". 310 shows the card from msg.obj. The relieve button appears only when
 * enabledFlag is set.
 */
class DeviceStatusHandler extends Handler {
	final ConnectionActivity activity;
	DeviceStatusHandler(ConnectionActivity outer) {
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
			// If NfcCardHelper.macAddress is null, string concatenation prints "null" after the
			// device-name label instead of failing.
			activity.macText.setText(activity.getString(ResourceIds
					.getStringId(activity.getApplicationContext(),
							"lntsdk_connect_device_name"))
					+ NfcCardHelper.macAddress);
			activity.cardIdText.setText(activity.getString(ResourceIds
					.getStringId(activity.getApplicationContext(),
							"lntsdk_connect_card_no")) + " -");
			// Nothing here hides relieveButton when enabledFlag is false, so in that case it keeps
			// whatever visibility it had before.
			if (NfcCardHelper.enabledFlag) {
				activity.relieveButton.setVisibility(View.VISIBLE);
			}
			activity.dismissLoading();
			break;

		case 310:
			// msg.obj must be a String or null; any other type throws ClassCastException, which
			// this handler does not catch.
			String cardId = (String) msg.obj;
			activity.showLinkLoveCard(cardId);
			activity.dismissLoading();
			break;

		// Repeats the 311 branch line for line, so a change to one branch should be copied to the
		// other to keep both no-card screens alike.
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
				activity.relieveButton.setVisibility(View.VISIBLE);
			}
			activity.dismissLoading();
			break;
		}
	}
}
