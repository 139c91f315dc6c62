package com.sydatix.activity.history.gps;

import com.sydatix.activity.history.gps.tool.MapLayout;

/**
 * Any touch move stops following the location, so the locate button shows.
 */
class MapTouchListener implements MapLayout.OnTouchMoveListener {
    final GpsSportFragment fragment;

    MapTouchListener(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchMove(float downX, float moveX) {
        this.fragment.setLocationFollow(false);
    }
}
