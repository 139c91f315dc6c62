/*
 * Touch listener that never consumes events; returning false leaves every touch to the view's
 * normal handling.
 */
package com.sydatix.view;

import android.view.MotionEvent;
import android.view.View;

class CalendarTouchListener implements View.OnTouchListener {
    final CalendarFartherView calendar;

    CalendarTouchListener(CalendarFartherView calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
