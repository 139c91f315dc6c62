/*
 * Applies the same gating as RechargeClickListener to the "recharge" target, but builds no login
 * request into slots[0]. A missing userId loads the account. Type 202 checks the battery: above 0
 * starts, -1 refreshes the icon, and anything else shows the low-battery toast. Types 200 and 203
 * upward start directly, while 201 and types below 200 do nothing.
 */
package com.evvonix.rechargelibrary;

import android.text.TextUtils;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

class SimpleRechargeClickListener implements View.OnClickListener {
	final ConnectionActivity activity;
	SimpleRechargeClickListener(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(NfcCardHelper.userId)) {
			activity.loadAccount();
		} else {
			if (activity.connectionType == 202) {
				if (activity.batteryLevel > 0) {
					activity.startRechargeActivity("recharge");
				} else if (activity.batteryLevel == -1) {
					activity.updateBatteryIcon("recharge");
				} else {
					activity.showToast(activity.getString(ResourceIds
							.getStringId(activity.getApplicationContext(),
									"lntsdk_connect_sh_battery_low")));
				}
			} else if (activity.connectionType == 200
					|| activity.connectionType == 203
					|| activity.connectionType == 204
					|| activity.connectionType > 204) {
				activity.startRechargeActivity("recharge");
			}
		}
	}
}
