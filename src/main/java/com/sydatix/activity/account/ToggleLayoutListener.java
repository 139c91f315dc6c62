/*
 * On click, shows the RelativeLayout passed as showLayout and hides the LinearLayout passed as
 * hideLayout with GONE, so the hidden one stops taking layout space. Repeated clicks leave the
 * same state.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class ToggleLayoutListener implements View.OnClickListener {
    final UpdateDeviceScaleActivity activity;
    final RelativeLayout showLayout;
    final LinearLayout hideLayout;

    ToggleLayoutListener(UpdateDeviceScaleActivity activity, RelativeLayout showLayout, LinearLayout hideLayout) {
        this.activity = activity;
        this.showLayout = showLayout;
        this.hideLayout = hideLayout;
    }

    @Override
    public void onClick(View v) {
        showLayout.setVisibility(View.VISIBLE);
        hideLayout.setVisibility(View.GONE);
    }
}
