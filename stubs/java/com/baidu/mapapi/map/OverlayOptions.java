// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (no registry serves the
// SDK): what an overlay added to the map is made of.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    int zIndex;

    public int getZIndex() {
        return zIndex;
    }
}
