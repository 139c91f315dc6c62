/*
 * Click listener that finishes the LoginActivity it was given, ending that screen on each click.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

class LoginCloseListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginCloseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
