package com.sydatix.activity.history.gps;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A saved GPS track: hosts {@link GpsDetailFragment} with the intent's extras ("gpsSection") as
 * its arguments.
 */
public class GpsActivity extends FragmentActivity {
    /** Set while a live workout runs (GpsSportFragment). */
    public static boolean sportRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            GpsDetailFragment fragment = new GpsDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, "gps").commit();
        }
    }
}
