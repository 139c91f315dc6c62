/*
 * Click listener that just finishes the MatchK3HelpActivity it holds, returning to the screen
 * beneath it.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    private final MatchK3HelpActivity activity;

    FinishClickListener(MatchK3HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
