/*
 * Click listener that leaves the recharge screen for ConnectionActivity, passing the current
 * connection type as the connection_type extra, and finishes the recharge activity so it is
 * removed from the back stack.
 */
package com.evvonix.rechargelibrary;

import android.content.Intent;
import android.view.View;

class RechargeConnectionListener implements View.OnClickListener {
    final RechargeActivity activity;

    RechargeConnectionListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ConnectionActivity.class);
        intent.putExtra("connection_type", activity.connectionType);
        activity.startActivity(intent);
        activity.finish();
    }
}
