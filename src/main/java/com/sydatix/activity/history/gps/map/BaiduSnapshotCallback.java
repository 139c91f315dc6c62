/*
 * Adapts Baidu's snapshot-ready callback to MapAdapter.SnapshotListener. It hands the captured
 * bitmap unchanged to the listener given to BaiduMapAdapter.takeSnapshot, and stores the owning
 * adapter alongside it.
 */
package com.sydatix.activity.history.gps.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;

class BaiduSnapshotCallback implements BaiduMap.SnapshotReadyCallback {
    final BaiduMapAdapter owner;
    final MapAdapter.SnapshotListener callback;

    BaiduSnapshotCallback(BaiduMapAdapter owner, MapAdapter.SnapshotListener snapshotListener) {
        this.owner = owner;
        this.callback = snapshotListener;
    }

    public void onSnapshotReady(Bitmap bitmap) {
        this.callback.onSnapshotReady(bitmap);
    }
}
