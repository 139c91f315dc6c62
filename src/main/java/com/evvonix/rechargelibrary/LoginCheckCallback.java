/*
 * Register callback whose onRegistered does nothing, so the launch made by LoginCheckListener has
 * no follow-up once registration completes.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.flow.RegisterCallback;

class LoginCheckCallback implements RegisterCallback {
    final LoginCheckListener listener;

    LoginCheckCallback(LoginCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRegistered() {
    }
}
