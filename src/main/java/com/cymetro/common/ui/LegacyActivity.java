/*
 * Deprecated alias of BeaconActivity that adds no behavior of its own.
 */
package com.cymetro.common.ui;

import android.annotation.SuppressLint;

@Deprecated
@SuppressLint("NewApi")
public class LegacyActivity extends BeaconActivity {
}
