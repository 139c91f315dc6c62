/*
 * Supplies device locations from Baidu's LocationClient through the LocationSource contract. The
 * constructor configures the client and registers this object as its listener. start and stop
 * drive the client, and each received location goes through dispatchLocation with Baidu's
 * satellite count and a flag that is true for GPS fixes. restart sets restartPending so the next
 * location stops the client, which gives a single fix.
 */
package com.sydatix.activity.history.gps.map.location;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sydatix.activity.history.gps.tool.GpsUtils;

public class BaiduLocationProvider extends LocationSource.LocationSourceBase implements BDLocationListener {
    private final LocationClient client;

    public BaiduLocationProvider(Context context, LocationSource.LocationPrecision precision, int interval, LocationListener listener) {
        super(listener);
        client = new LocationClient(context);
        LocationClientOption options = new LocationClientOption();
        // LOW selects battery-saving mode; every other precision, including HEIGHT, selects high
        // accuracy.
        switch (precision) {
            case LOW:
                options.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                break;
            default:
                options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                break;
        }
        options.setNeedDeviceDirect(true);
        // The interval is passed straight through as the client's scan span.
        options.setScanSpan(interval);
        // The client is asked for Baidu's "bd09ll" coordinates, which distanceBetween below
        // measures with Baidu's own utility.
        options.setCoorType("bd09ll");

        client.setLocOption(options);
        client.registerLocationListener(this);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Null locations are dropped without touching the restart flag.
        if (bdLocation != null) {
            // The flag is cleared before stopping, so only the first location after restart stops
            // the client. That location is still dispatched.
            if (restartPending) {
                restartPending = false;
                stop();
            }

            Location location = GpsUtils.fromBaiduLocation(bdLocation);
            // The flag is true only when Baidu reports the fix type as GPS. A network fix gives
            // false even with satellites counted.
            dispatchLocation(location, bdLocation.getSatelliteNumber(),
                    bdLocation.getLocType() == BDLocation.TypeGpsLocation);
        }
    }

    @Override
    public double distanceBetween(Location loc1, Location loc2) {
        // This overrides the base Location.distanceTo with Baidu's DistanceUtil, applied to LatLng
        // values built from the same latitude and longitude.
        return DistanceUtil.getDistance(new LatLng(loc1.getLatitude(), loc1.getLongitude()),
                new LatLng(loc2.getLatitude(), loc2.getLongitude()));
    }

    @Override
    public void start() {
        client.start();
    }

    @Override
    public void stop() {
        client.stop();
    }

    @Override
    public void restart() {
        // The flag is set before start so that the first location arriving after start sees it.
        restartPending = true;
        start();
    }
}
