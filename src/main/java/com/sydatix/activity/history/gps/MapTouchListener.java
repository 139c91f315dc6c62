package com.sydatix.activity.history.gps;

import com.sydatix.activity.history.gps.tool.MapLayout;

/**
 * Any touch move calls setLocationFollow(true), whatever the drag coordinates are.
 */
class MapTouchListener implements MapLayout.OnTouchMoveListener {
    final GpsSportFragment fragment;

    MapTouchListener(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchMove(float downX, float moveX) {
        this.fragment.setLocationFollow(true);
    }
}
