/*
 * Resets ConnectBluByInputActivity's pairing screen after a failed attempt: it clears the entered
 * code, stops and hides the progress view, shows the can't-connect help text and brings back the
 * keypad.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.view.View;

import com.sydatix.R;

class ConnectFailedTask implements Runnable {

    private final ConnectRetryTask parent;

    ConnectFailedTask(ConnectRetryTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Clearing the field lets the user type a fresh four digits.
        parent.activity.passwordInput.setText("");
        parent.activity.progressView2.hideProgress();
        parent.activity.progressView2.setVisibility(View.GONE);
        parent.activity.helpText.setText(parent.activity.getString(R.string.can_not_connect_look));
        parent.activity.keyboard.setVisibility(View.VISIBLE);
    }
}
