/*
 * Collapses the fragment's arc menu on the first touch while it is shown, using the shared
 * touchHandled flag to start only one collapse.
 */
package com.sydatix.activity.remember;

import android.view.MotionEvent;
import android.view.View;

class CollapseTouchListener implements View.OnTouchListener {
    final RememberFragment fragment;

    CollapseTouchListener(RememberFragment f) {
        fragment = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!fragment.touchHandled && fragment.arcLayout.isShown()) {
            fragment.touchHandled = true;
            fragment.collapseArcMenu();
        }
        // Returning false leaves the event unconsumed, so the layout's own touch handling still
        // runs.
        return false;
    }
}
