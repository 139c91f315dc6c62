// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (no registry serves the SDK): an
// overlay on a map, kept until it is removed or the map is cleared.
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap map;
    private final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        map.overlays.remove(this);
    }
}
