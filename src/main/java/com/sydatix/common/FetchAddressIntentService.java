/*
 * Reverse-geocodes one Location on the IntentService worker thread and reports the outcome to a
 * ResultReceiver. The caller puts both the location and the receiver into the intent extras.
 * onHandleIntent asks the Geocoder for at most one address, then calls deliverResultToReceiver.
 * That call sends result code 0 with the address lines joined by line separators, or code 1 when
 * no address was obtained.
 */
package com.sydatix.common;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asynchronously handles an intent using a worker thread. Receives a ResultReceiver object and a
 * location through an intent. Tries to fetch the address for the location using a Geocoder, and
 * sends the result to the ResultReceiver.
 */
public class FetchAddressIntentService extends IntentService {

    protected ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        // Name the worker thread after this class.
        super("com.sydatix.common.FetchAddressIntentService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Geocoder mGeocoder = new Geocoder(this, Locale.getDefault());
        String errorMessage = "";

        Location location = intent.getParcelableExtra(
                "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");

        // Stored in a field because deliverResultToReceiver reads it from there; it must be set
        // before either delivery call below.
        resultReceiver = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER");

        List<Address> addresses = null;

        try {

            // A thrown IOException or IllegalArgumentException leaves addresses null, which the
            // check below treats the same as an empty result.
            addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ioException) {

            errorMessage = "";

        } catch (IllegalArgumentException illegalArgumentException) {

            errorMessage = "";

        }

        // Both a geocoder failure (null) and "no match" (empty list) end here and report result
        // code 1.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {

                errorMessage = "";
            }

            deliverResultToReceiver(1, errorMessage);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // The bound is inclusive because getMaxAddressLineIndex is the last valid index; it is
            // -1 for an address with no lines, giving an empty message with code 0.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            deliverResultToReceiver(0,
                    TextUtils.join(System.getProperty("line.separator"), addressFragments));
        }
    }

    private void deliverResultToReceiver(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", message);
        resultReceiver.send(resultCode, bundle);
    }
}
