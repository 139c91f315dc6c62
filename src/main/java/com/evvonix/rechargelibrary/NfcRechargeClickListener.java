/*
 * Click handler for the NFC "recharge" target. Without a userId it loads the account. Otherwise a
 * non-null prefsHolder starts the recharge activity directly, with no tag check and no login
 * request, and a null prefsHolder shows the "lntsdk_toast_nfc" toast.
 */
package com.evvonix.rechargelibrary;

import android.text.TextUtils;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

class NfcRechargeClickListener implements View.OnClickListener {
	final ConnectionActivity activity;
	NfcRechargeClickListener(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(NfcCardHelper.userId)) {
			activity.loadAccount();
		} else {
			if (NfcCardHelper.prefsHolder != null) {
				activity.startRechargeActivity("recharge");
			} else {
				String nfcUnsupported = activity.getResources()
						.getString(
								ResourceIds.getStringId(activity,
										"lntsdk_toast_nfc"));
				activity.showToast(nfcUnsupported);
			}
		}
	}
}
