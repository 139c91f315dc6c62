/*
 * Touch listener for a calendar view in TestCalendarActivity that logs each touch at error level
 * under the "tester" tag.
 */
package com.sydatix.activity.debug;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class CalendarTouchListener implements View.OnTouchListener {
    final TestCalendarActivity activity;

    CalendarTouchListener(TestCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("tester", "calendar_view 子类的onTouch");
        // Returning true consumes every event, so the view's own touch handling never runs.
        return true;
    }
}
