package com.evvonix.rechargelibrary;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back arrow: leaves the connection screen as the back key does.
 */
class ConnectionUnbindClickListener implements View.OnClickListener {
    final ConnectionActivity activity;

    ConnectionUnbindClickListener(ConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
