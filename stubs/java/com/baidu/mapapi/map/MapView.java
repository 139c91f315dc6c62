// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (no registry serves the SDK): a
// plain view holding its BaiduMap; the map reports itself loaded when the view is attached.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options != null ? options.mapStatus : null);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onLoaded();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
