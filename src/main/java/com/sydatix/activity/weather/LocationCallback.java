/*
 * Receives a location fix, records it through the GPS history proxy, and reports its latitude and
 * longitude to the server. It then starts reverse geocoding with GeocodeCallback, which decides
 * whether to request weather.
 */
package com.sydatix.activity.weather;

import android.location.Location;

import com.sydatix.App;
import com.sydatix.activity.history.gps.map.MapFactory;
import com.sydatix.activity.history.gps.map.geocode.GeocodeProvider;
import com.sydatix.activity.history.gps.map.location.LocationSource;
import com.sydatix.activity.history.gps.tool.PointData;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.DebugLog;

class LocationCallback implements LocationSource.LocationListener {
    final WeatherManager manager;

    LocationCallback(WeatherManager owner) {
        this.manager = owner;
    }

    @Override
    public void onLocation(Location location) {
        DebugLog.pWeather("获取到位置", location);
        HistoryProxyRegistry.getGpsProxy().recordLocation("",  0, location, 0.0);

        ServerApi.updateLocation(App.getInstance2(), location.getLatitude(), location.getLongitude());
        // A new geocoder is created for each fix.
        GeocodeProvider geo = MapFactory.createRenderer();
        geo.geocode(new PointData(location), new GeocodeCallback(this));
    }
}
