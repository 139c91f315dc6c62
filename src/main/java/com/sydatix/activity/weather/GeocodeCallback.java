/*
 * Handles reverse-geocoding results. It stores the first place as the current city, named after
 * its locality without a trailing 市, and requests weather when the city name has changed. When no
 * request was made, weather is still requested if the last successful update is at least two hours
 * old.
 */
package com.sydatix.activity.weather;

import android.location.Address;

import com.cymetro.common.util.DateUtils;
import com.sydatix.activity.history.gps.map.geocode.GeocodeProvider;
import com.sydatix.activity.history.gps.tool.Place;
import com.sydatix.util.DebugLog;
import com.sydatix.util.SettingsStore;

import java.util.List;

class GeocodeCallback implements GeocodeProvider.ResultCallback {
    final LocationCallback locationCallback;
    GeocodeCallback(LocationCallback owner) {
        this.locationCallback = owner;
    }


    @Override
    public void onResult(List<Place> placeList) {
        DebugLog.pWeather("地理位置反编码", placeList);
        boolean requestWeather = false;
        if(placeList != null){
            // Only the first result is used.
            Place place = placeList.get(0);
            Address address = place.getDetail();
            if(address != null && address.getLocality()!=null){
                String city = locationCallback.manager.stripCitySuffix(address.getLocality());
                DebugLog.pWeather("城市", city);
                place.setName(city);
                final Place cp = SettingsStore.getInstance().getCity();
                // The previous city is read before the new one is saved, so the comparison sees
                // the old name.
                SettingsStore.getInstance().saveCity(place);
                if(!cp.getName().equals(place.getName())){
                    DebugLog.pWeather("城市改变, 请求天气");
                    locationCallback.manager.requestWeather(false);
                    requestWeather = true;
                }
            }

        }
        if(!requestWeather){
            // 2 * 60 * 60 * 1000 = 7200000 ms; the stored time is the one
            // WeatherManager.onWeatherSent records.
            if(DateUtils.currentMillis() - SettingsStore.getInstance().getWeatherUpdateTime() >= 2 * 60 * 60 * 1000){// 刷新间隔为2小时
                DebugLog.pWeather("超过指定间隔, 请求天气");
                locationCallback.manager.requestWeather(false);
            }
        }

    }
};
