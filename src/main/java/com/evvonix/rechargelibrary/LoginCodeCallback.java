/*
 * Connection callback that shows the returned message through the login activity's showToast;
 * success and failure are handled identically, so the caller cannot tell them apart here.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.flow.ConnectionCallback;

class LoginCodeCallback implements ConnectionCallback {
    final LoginActivity activity;

    LoginCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        activity.showToast(message);
    }

    @Override
    public void onFailure(String message) {
        activity.showToast(message);
    }
}
