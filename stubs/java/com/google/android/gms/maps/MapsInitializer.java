// Stand-in for Google Play services maps' com.google.android.gms.maps.MapsInitializer: nothing to
// load, so it reports success (0).
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
