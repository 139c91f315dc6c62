/*
 * Click listener that rebuilds the views of MessageControlActivity by calling bindViews on each
 * click; the clicked view is ignored.
 */
package com.sydatix.activity.debug;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final MessageControlActivity activity;

    ControlClickListener(MessageControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bindViews();
    }
}
