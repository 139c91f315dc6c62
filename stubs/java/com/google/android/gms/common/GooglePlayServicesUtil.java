// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: Play
// services are not installed on this host, so the check reports SERVICE_MISSING (the stand-in
// GoogleApiClient never connects either).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
