/*
 * Closes a ConnectBluByInputActivity on click by calling finish and then stopMatching.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    private final ConnectBluByInputActivity activity;

    CloseClickListener(ConnectBluByInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // finish only schedules teardown, so stopMatching still runs on the live activity right
        // after it.
        activity.finish();
        activity.stopMatching();
    }
}
