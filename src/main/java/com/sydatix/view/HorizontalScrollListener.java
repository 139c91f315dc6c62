/*
 * Gesture listener whose onScroll returns true only for mostly vertical movement; SlideDragLayout
 * combines this with its drag helper to decide interception.
 */
package com.sydatix.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
    final SlideDragLayout layout;

    HorizontalScrollListener(SlideDragLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e.g. distanceX 3 and distanceY 10 give true; equal distances give false.
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}
