/*
 * Gesture callback for MapLayout that forwards each scroll's distances to the layout's move
 * listener, when one is set.
 */
package com.sydatix.activity.history.gps.tool;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MapScrollListener extends GestureDetector.SimpleOnGestureListener {
    final MapLayout layout;

    MapScrollListener(MapLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (layout.touchMoveListener != null) {
            layout.touchMoveListener.onTouchMove(distanceX, distanceY);
        }
        // Returns the default result, so reporting the scroll doesn't change gesture handling.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
