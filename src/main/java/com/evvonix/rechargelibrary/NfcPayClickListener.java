/*
 * Click handler for the NFC "add_recharge" path. Without a userId it loads the account. With one
 * it needs a non-null prefsHolder, then a present tag, then a tag read whose nfcResultCode is
 * "01"; only then does it build the login request into slots[0] and start the activity. Each
 * failed step gives its own feedback: the tap dialog, an NFC error toast or the "lntsdk_nfc_tip"
 * toast.
 */
package com.evvonix.rechargelibrary;

import android.text.TextUtils;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.view.CustomToast;

class NfcPayClickListener implements View.OnClickListener {
	final ConnectionActivity activity;
	NfcPayClickListener(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(NfcCardHelper.userId)) {
			activity.loadAccount();
		} else {
			if (NfcCardHelper.prefsHolder != null) {
				if (NfcCardHelper.prefsHolder.hasTag()) {
					NfcCardHelper.prefsHolder.readTag();
					// The comparison calls equals on nfcResultCode, so it must be non-null after
					// readTag or a NullPointerException is thrown.
					if (NfcCardHelper.nfcResultCode.equals("01")) {
						NfcCardHelper.slots[0] = ProtocolMessages
								.buildLoginRequest(new String[] {
										NfcCardHelper.clientType,
										"{\"userid\":\"" + NfcCardHelper.userId + "\"}",
										"2", NfcCardHelper.packageName,
										NfcCardHelper.appMd5,
										NfcCardHelper.appSign });
						activity.startRechargeActivity("add_recharge");
					} else {
						String nfcErrorTip = activity
								.getResources()
								.getString(
										ResourceIds.getStringId(activity,
												"lntsdk_nfc_error"));
						activity.showToast(nfcErrorTip);
					}
				} else {
					// When no tag is present, only pleaseTapDialog is shown and nothing is read.
					activity.pleaseTapDialog.show();
				}
			} else {
				String nfcUnsupported = activity.getResources()
						.getString(
								ResourceIds.getStringId(activity,
										"lntsdk_nfc_tip"));
				CustomToast.createToast(activity,
						ResourceIds.getDrawableId(activity, "lntsdk_alh"),
						nfcUnsupported,
						0).show();
			}
		}
	}
}
