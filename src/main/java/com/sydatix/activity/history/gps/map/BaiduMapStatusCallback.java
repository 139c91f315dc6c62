/*
 * Adapts Baidu map camera events to MapAdapter.MapStatusListener. Only the end of a status change
 * is forwarded; the start and in-between callbacks do nothing.
 */
package com.sydatix.activity.history.gps.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Baidu twin of GoogleCameraCallback: each finished camera change reaches the adapter's status
 * listener.
 */
class BaiduMapStatusCallback implements BaiduMap.OnMapStatusChangeListener {
    final BaiduMapAdapter owner;
    final MapAdapter.MapStatusListener listener;

    BaiduMapStatusCallback(BaiduMapAdapter owner, MapAdapter.MapStatusListener mapStatusListener) {
        this.owner = owner;
        this.listener = mapStatusListener;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Forwarding only the finish makes the listener run once per settled change rather than
        // during it.
        this.listener.onMapStatusChanged();
    }
}
