// Stand-in for Google Play services location's com.google.android.gms.location.LocationListener.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
