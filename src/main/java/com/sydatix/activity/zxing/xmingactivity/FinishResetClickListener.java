/*
 * On click, it finishes a MipcaActivityCapture and then calls its finishCapture; finish does not
 * tear down at once, so the second call still reaches a live activity.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.view.View;

class FinishResetClickListener implements View.OnClickListener {

    private final MipcaActivityCapture activity;

    FinishResetClickListener(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        activity.finishCapture();
    }
}
