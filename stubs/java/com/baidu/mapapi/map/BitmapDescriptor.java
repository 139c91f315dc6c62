// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (no registry serves the
// SDK): names the drawable a marker shows.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
