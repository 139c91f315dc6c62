/*
 * Covers the app's connectivity receiver and its address lookup in two tests. The first sets the
 * shadow connectivity state and broadcasts CONNECTIVITY_ACTION, expecting exactly one event 62
 * once the network settles on up and none for a brief drop. The second runs
 * FetchAddressIntentService synchronously with a Location and a ResultReceiver, while a shadow
 * replaces Geocoder.getFromLocation with a static list. It expects code 0 with the joined address
 * lines, or code 1 when the list is empty.
 */
package com.sydatix.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.sydatix.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's receivers and its reverse-geocoding service.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsOtherTest {

    /**
     * Records the what of each event it is given, in arrival order.
     */
    public static class Screen {
        final List<Integer> seen = new ArrayList<Integer>();

        public void onEvent(EventMessage message) {
            seen.add(message.what);
        }
    }

    /**
     * A down network is a null active network info. Each call broadcasts the change and idles 10
     * ms so the receiver runs.
     */
    private static void network(boolean up) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(10);
    }

    @Test
    public void settledReconnectIsPostedOnceAndABriefDropIsNot() {
        Screen screen = new Screen();
        EventPoster.register(screen);
        try {
            network(false);
            Screens.idle(1100);
            network(true);
            network(true);
            Screens.idle(1100);
            // Two up calls in a row still yield a single 62, and the earlier down yields nothing.
            assertEquals(Arrays.asList(62), screen.seen);

            // down and up again within the second: the settled state did not change
            network(false);
            network(true);
            Screens.idle(1100);
            assertEquals(Arrays.asList(62), screen.seen);
        } finally {
            EventPoster.unregister(screen);
        }
    }

    /**
     * The code stays -1 until a result arrives, which tells "no answer" apart from any real code.
     */
    static class Answer extends ResultReceiver {
        int code = -1;
        String text;

        Answer() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            // The key must match the one the service puts its text under, or text stays null.
            text = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
        }
    }

    private static Answer lookUp(double lat, double lng) {
        Location fix = new Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        Answer answer = new Answer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FetchAddressIntentService.class)
                .putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", fix)
                .putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", answer);
        // handleIntent runs the service's work on the test thread. Screens.idle(0) then runs the
        // main-looper handler that calls onReceiveResult.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
        Screens.idle(0);
        return answer;
    }

    /** The phone's geocoding service, answering every Geocoder with the addresses it knows. */
    @Implements(Geocoder.class)
    public static class GeocoderService {
        /**
         * This list is static, so every Geocoder sees it; each lookup reads whatever value was
         * assigned last.
         */
        public static List<Address> known = new ArrayList<Address>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return known;
        }
    }

    @Test
    @Config(shadows = GeocoderService.class)
    public void locationIsTurnedIntoItsAddressLinesOrAFailure() {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "1 Harbour Road");
        address.setAddressLine(1, "Wan Chai");
        GeocoderService.known = Arrays.asList(address);
        Answer found = lookUp(22.28, 114.17);
        assertEquals(0, found.code);
        // The lines are expected joined by the platform line separator, in index order.
        assertEquals("1 Harbour Road" + System.getProperty("line.separator") + "Wan Chai", found.text);

        GeocoderService.known = new ArrayList<Address>();
        // With no address known the service answers with code 1.
        assertEquals(1, lookUp(22.28, 114.17).code);
    }
}
