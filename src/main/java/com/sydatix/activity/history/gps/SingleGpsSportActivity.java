package com.sydatix.activity.history.gps;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The live GPS workout: hosts {@link GpsSportFragment}. Opened from the GPS day list, the account
 * screen and the workout notification.
 */
public class SingleGpsSportActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GpsSportFragment(), "gps").commit();
        }
    }
}
