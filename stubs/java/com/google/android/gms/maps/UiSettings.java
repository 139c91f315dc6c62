// Stand-in for Google Play services maps' com.google.android.gms.maps.UiSettings.
package com.google.android.gms.maps;

/**
 * Only the my-location button flag is kept; the library's UiSettings has many more map controls.
 */
public class UiSettings {
    private boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
