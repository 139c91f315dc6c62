// Stand-in for Google Play services places' com.google.android.gms.location.places.Places: the two
// APIs the app adds to its client (its lookups go through android.location.Geocoder).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
    public static final Api PLACE_DETECTION_API = new Api("Places.PLACE_DETECTION_API");
}
