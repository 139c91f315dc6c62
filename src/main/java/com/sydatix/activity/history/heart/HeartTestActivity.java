/*
 * Hosts a single HeartFragment that fills the content area. The fragment is added only on first
 * creation, because after a recreation the fragment manager restores it.
 */
package com.sydatix.activity.history.heart;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class HeartTestActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HeartFragment(), HeartFragment.class.getName()).commit();
        }
    }
}
