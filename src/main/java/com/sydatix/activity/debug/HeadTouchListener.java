/*
 * Touch listener for a head view in TestCalendarActivity that logs each touch at error level under
 * the "tester" tag.
 */
package com.sydatix.activity.debug;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class HeadTouchListener implements View.OnTouchListener{
    final TestCalendarActivity activity;

    HeadTouchListener(TestCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Log.e("tester", "head_view 子类的onTouch");
        // Returning true consumes the event, so the view's own touch handling does not run.
        return true;
    }
}
