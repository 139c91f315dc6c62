/*
 * Dispatches messages for the connection screen by msg.what. The cases call SeOperations.powerOn,
 * send query APDUs from keyTable in two steps, show the card id read over the OMA channel, check
 * the watch connection, toggle the order badge and show a fixed toast. Replies from card
 * operations go to cardHandler. The whole switch sits in a catch that ignores any exception, so a
 * failing case stops partway with no log.
 */
package com.evvonix.rechargelibrary;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.OmaUtil;
import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.nfc.SeOperations;
import com.evvonix.rechargelibrary.nfc.WatchManager;

import java.util.Map;

class MainHandler extends Handler {
	final ConnectionActivity activity;
	MainHandler(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 106:
				// 106 logs the power-on-fail string and then calls SeOperations.powerOn, passing
				// cardHandler.
				NfcCardHelper.logDebug("LNT", activity
						.getString(ResourceIds.getStringId(activity
								.getApplicationContext(), "lntsdk_connect_power_on_fail")));
				SeOperations.powerOn(activity, activity
						.cardHandler, activity.activity);
				break;

			case 304:
				// Keeps up to the first 16 characters of entries[1] as the card id. The label shows the
				// last 10 of those, for example characters 6 to 15 of a 16-character id.
				if (!TextUtils.isEmpty(NfcCardHelper.entries[1])
						&& NfcCardHelper.entries[1].length() > 10) {
					// The guard above requires more than 10 characters, so the 10-character tail
					// below always exists. For a 12-character entries[1], omaCardId keeps all 12
					// and the label shows characters 2 to 11. Entries of 10 or fewer characters
					// leave the label and the channel untouched.
					NfcCardHelper.omaCardId = NfcCardHelper.entries[1].substring(
							0, Math.min(16, NfcCardHelper.entries[1].length()));
					String cardId = NfcCardHelper.omaCardId.substring(
							NfcCardHelper.omaCardId.length() - 10,
							NfcCardHelper.omaCardId.length());
					activity.cardIdText.setText(activity.getString(ResourceIds
							.getStringId(activity.getApplicationContext(),
									"lntsdk_connect_card_no")) + cardId);
					NfcCardHelper.saveString("oma_lj_cardid",
							NfcCardHelper.omaCardId);
					// The order count is refreshed and the channel closed only on this path, where
					// a long enough id was found.
					activity.refreshOmaOrderCount();
					OmaUtil.closeChannel();
				}
				break;

			case 101:
				// 101 starts the query sequence with keyTable[0], passing step 0.
				SeOperations.sendApdu(activity.keyTable[0], activity.cardHandler, activity.activity, activity,
						"query", 0);
				break;

			case 102:
				// Runs in two steps. When pendingState is 1, 102 sends keyTable[1] with step 1 and
				// raises pendingState to 2. The next 102 finds 2, resets it to 1 and shows the
				// card, so the following sequence starts fresh.
				if (activity.pendingState == 1) {
					SeOperations.sendApdu(activity.keyTable[1], activity.cardHandler, activity.activity, activity,
							"query", activity.pendingState);
					++activity.pendingState;
				} else {
					activity.pendingState = 1;
					// cardId needs at least 10 characters. A shorter or null value throws here,
					// the outer catch ignores it, and dismissLoading below is not reached.
					String cardId = NfcCardHelper.cardId.substring(
							NfcCardHelper.cardId.length() - 10,
							NfcCardHelper.cardId.length());
					activity.cardIdText.setText(activity.getString(ResourceIds
							.getStringId(activity.getApplicationContext(),
									"lntsdk_connect_card_no")) + cardId);
					activity.shViewLayout.setVisibility(View.VISIBLE);
					activity.lineLayout.setVisibility(View.GONE);
					activity.dismissLoading();
					
				}
				break;

			case 103:
				// 103 dismisses loading and stops the "sh_img_shouhuan" animation.
				activity.dismissLoading();
				((AnimationDrawable) activity.findViewById(
						activity.getResources().getIdentifier("sh_img_shouhuan",
								"id", activity.getPackageName()))
						.getBackground()).stop();
				break;

			case 301:
				// An exception while querying the watch dismisses loading and shows the
				// connect-fail toast.
				try {
					// The device information is read and initWatch is started with messageHandler
					// only when the Bluetooth check passes. Otherwise the dialog offers the watch
					// app through WatchAppCallback.
					if (NfcCardHelper.cardBeanCfg.isBluetoothOn()) {
						Map<String, String> extra = NfcCardHelper.cardBeanCfg.getDeviceInformation();
						// If the map has no "DeviceName" entry, deviceName becomes null and the
						// label shows "null".
						activity.deviceName = extra.get("DeviceName");
						NfcCardHelper.logDebug("WATCH",
								"watch device name = " + activity.deviceName);
						activity.macText.setText(activity.getString(ResourceIds
								.getStringId(activity.getApplicationContext(),
										"lntsdk_connect_device_name")) + activity.deviceName);
						WatchManager.initWatch(activity,
								activity.messageHandler);
					} else {
						activity.dismissLoading();
						activity.bluetoothDialog
								.setMessage(activity.getString(ResourceIds
										.getStringId(activity
												.getApplicationContext(),
												"lntsdk_connect_watch_not_connect_open_watch_app")));
						activity.bluetoothDialog
								.setCallback(new WatchAppCallback(this));
						activity.bluetoothDialog.show();
					}
				} catch (Exception e) {
					activity.dismissLoading();
					activity.showToast(activity.getString(ResourceIds.getStringId(
							activity.getApplicationContext(),
							"lntsdk_connect_watch_connect_fail")));
				}

				break;
			case 302:
				activity.dismissLoading();
				activity.showToast(activity.getString(ResourceIds.getStringId(
						activity.getApplicationContext(),
						"lntsdk_connect_watch_connect_fail")));
				break;

			case 108:
				// 108 shows the order badge and 107 hides it.
				activity.showOrderBadge();
				break;
			case 107:
				activity.hideOrderBadge();
				break;
			case 305:
				// 305 and a failing 109 show the same fixed long toast.
				Toast.makeText(activity,
						"\u6b64\u624b\u673a\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd",
						Toast.LENGTH_LONG).show();
				break;
			case 109:
				try {
					// 109 opens the OMA channel and transmits keyTable's APDUs, with replies to
					// cardHandler. If either call throws, the toast is shown and the activity
					// finishes.
					OmaUtil.openChannel();
					OmaUtil.transmitApdus(
							activity.cardHandler,
							activity.keyTable);
				} catch (Exception e) {
					Toast.makeText(activity,
							"\u6b64\u624b\u673a\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd",
							Toast.LENGTH_LONG).show();
					activity.finish();
				}
				break;
			}
		} catch (Exception e) {
		}
	}
}
