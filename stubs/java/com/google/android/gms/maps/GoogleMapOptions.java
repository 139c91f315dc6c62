// Stand-in for Google Play services maps' com.google.android.gms.maps.GoogleMapOptions (the served
// play-services-maps AAR pulls androidx next to support 28; see README).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class GoogleMapOptions {
    boolean zoomControlsEnabled = true;
    CameraPosition camera;

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
