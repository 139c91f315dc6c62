/*
 * On each touch-down in the list, asks the parent chain not to intercept the rest of the gesture,
 * which keeps scrolling inside the list. Returning false leaves the event to normal handling.
 */
package com.sydatix.activity.history.heart;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
    final HeartListFragment fragment;

    ListTouchListener(HeartListFragment outer) {
        fragment = outer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return false;
    }
}
