/*
 * On a successful login, stores the returned data as NfcCardHelper.userId and saves
 * "Login_success" as "true". A failed login changes nothing and leaves any earlier userId in
 * place.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.flow.LoginCallback;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class LoginResultListener implements LoginCallback {
	final ConnectionActivity activity;
	LoginResultListener(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void onLoginResult(boolean success, String message, String data) {
		if (success) {
			NfcCardHelper.userId = data;
			NfcCardHelper.saveString("Login_success", "true");
		}
	}
}
