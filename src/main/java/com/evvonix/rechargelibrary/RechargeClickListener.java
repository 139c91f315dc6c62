/*
 * Click handler for the "add_recharge" target. Without a userId it loads the account first.
 * Otherwise connectionType decides whether a login request is built into slots[0] and the activity
 * started.
 */
package com.evvonix.rechargelibrary;

import android.text.TextUtils;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

class RechargeClickListener implements View.OnClickListener {
	final ConnectionActivity activity;
	RechargeClickListener(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(NfcCardHelper.userId)) {
			activity.loadAccount();
		} else {
			if (activity.connectionType == 202) {
				// For 202 the battery level decides. Above 0 starts the recharge, exactly -1 calls
				// updateBatteryIcon with the same target, and any other value shows the
				// low-battery toast. For example, 35 starts, -1 refreshes and 0 warns.
				if (activity.batteryLevel > 0) {
					NfcCardHelper.slots[0] = ProtocolMessages
							.buildLoginRequest(new String[] {
									NfcCardHelper.clientType,
									"{\"userid\":\"" + NfcCardHelper.userId
											+ "\"}", "2",
									NfcCardHelper.packageName,
									NfcCardHelper.appMd5,
									NfcCardHelper.appSign });
					activity.startRechargeActivity("add_recharge");
				} else if (activity.batteryLevel == -1) {
					activity.updateBatteryIcon("add_recharge");
				} else {
					activity.showToast(activity.getString(ResourceIds
							.getStringId(activity.getApplicationContext(),
									"lntsdk_connect_sh_battery_low")));
				}
			} else if (activity.connectionType == 200
					|| activity.connectionType == 203
					|| activity.connectionType == 204
					|| activity.connectionType > 204) {
				// Reached for 200 or any type from 203 up. 201 and types below 200 reach neither
				// branch, so the click does nothing.
				NfcCardHelper.slots[0] = ProtocolMessages
						.buildLoginRequest(new String[] { NfcCardHelper.clientType,
								"{\"userid\":\"" + NfcCardHelper.userId + "\"}",
								"2", NfcCardHelper.packageName,
								NfcCardHelper.appMd5, NfcCardHelper.appSign });
				activity.startRechargeActivity("add_recharge");
			}
		}
	}
}
