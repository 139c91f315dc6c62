/*
 * Checks the scan screen's empty outcome. After the pairing button opens it and 12 s pass with no
 * device reported, the retry and no-devices views must be visible. Tapping retry must hide the
 * retry view and leave one LE scan callback registered.
 */
package com.sydatix.activity.zxing.xmingactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.sydatix.R;
import com.sydatix.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pairing the K7 sport watch: a scan that finds nothing offers a new one (the pairing itself:
 * K7PairJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class K7PairingJobsTest {
    /**
     * Grants both runtime permissions and enables the shadow adapter. No device is ever reported
     * to the scan.
     */
    private static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Returns the scan screen that the pairing screen's button started.
     */
    private static ChooseSportDEVActivity openChooser(SportStartPairActivity start) {
        Screens.idle(600); // taps within 500 ms of the last one are dropped
        start.findViewById(R.id.tv_startmatch_k1).performClick();
        return (ChooseSportDEVActivity) Screens.next(start);
    }

    @Test
    public void scanThatFindsNoWatchOffersANewScan() {
        bluetoothOn();
        ChooseSportDEVActivity choose = openChooser(Robolectric.buildActivity(SportStartPairActivity.class).setup().get());
        // Lets 12 s of looper time pass without any scan result.
        Screens.idle(12 * 1000);
        View again = choose.findViewById(R.id.tv_re_pair);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.ll_no_devices).getVisibility());

        again.performClick();
        assertEquals(View.GONE, again.getVisibility());
        // Exactly one registered scan callback must remain after the retry.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }
}
