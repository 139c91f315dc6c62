/*
 * Opens MatchK3HelpActivity from ConnectBluByInputActivity only while the help text is non-empty.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener {

    private final ConnectBluByInputActivity activity;

    HelpClickListener(ConnectBluByInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // PasswordCompleteListener clears this text when a code is submitted, so taps during a
        // pairing attempt do nothing.
        if (!activity.helpText.getText().toString().equals("")) {
            Intent intent = new Intent(activity, MatchK3HelpActivity.class);
            activity.startActivity(intent);
        }
    }
}
