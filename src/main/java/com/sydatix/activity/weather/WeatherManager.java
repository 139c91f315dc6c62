/*
 * Coordinates weather updates on the app's message handler. A periodic task fetches the location,
 * and the callbacks that follow may call requestWeather. requestWeather sends the stored city and
 * its coordinates over BLE or to the server, depending on getSecondaryProcess, and arms a
 * two-minute retry. onWeatherSent cancels the retry, resets the count and records the update time.
 */
package com.sydatix.activity.weather;

import android.os.Handler;
import android.util.Log;

import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.gps.map.MapFactory;
import com.sydatix.activity.history.gps.map.location.LocationSource;
import com.sydatix.activity.history.gps.tool.Place;
import com.sydatix.common.SelfBootReceiver;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.DebugLog;
import com.sydatix.util.SettingsStore;

public class WeatherManager {
    /**
     * Created lazily by the synchronized getInstance and then shared.
     */
    private static WeatherManager instance;

    private Runnable periodicTask = new WeatherRefreshTask(this);
    /**
     * Package-visible so the task classes post on this same handler.
     */
    Handler handler = App.getMessageHandler();

    /**
     * WeatherRetryTask increments this count, and onWeatherSent resets it to 0.
     */
    int retryCount = 0;
    private Runnable retryTask = new WeatherRetryTask(this);

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    /**
     * Removing before posting leaves at most one pending periodic run.
     */
    public void scheduleRefresh(long delay) {
        handler.removeCallbacks(periodicTask);
        handler.postDelayed(periodicTask, delay);
    }

    void fetchLocation() {
        DebugLog.pWeather("开始");

        LocationSource src = MapFactory.createPlayer(App.getInstance2(),
                LocationSource.LocationPrecision.HEIGHT, new LocationCallback(this));
        src.restart();
    }

    /**
     * request weather data
     *
     * @param useLastCity if true and no city is known yet, a location refresh is started at once
     */
    public void requestWeather(boolean useLastCity) {
        boolean scheduledRetry = false;
        if (!BleCommands.isConnected()) {
            DebugLog.pWeather("K3未连接, 不获取天气");
        } else if (!SelfBootReceiver.instance.isPrevConnected()) {
            DebugLog.pWeather("网络不可用, 不获取天气");
        } else {
            Place city = SettingsStore.getInstance().getCity();
            Log.e("dev", "city=" + city);
            String lat = "", lon = "";
            // A known city is sent even without coordinates: a coordinate of 0 stays an empty
            // string, while any other value is appended as text, for example 31.2 gives "31.2".
            if (!App.getInstance2().getString(R.string.unknown).equals(city.getName())) {
                if (city.getLatitude() != 0) {
                    lat += city.getLatitude();
                }
                if (city.getLongitude() != 0) {
                    lon += city.getLongitude();
                }
                Log.e("dev", city.toString());
                if (App.getInstance2().getSecondaryProcess()) {
                    BleCommands.requestWeather(city.getName(), lat, lon);
                } else {
                    ServerApi.requestWeatherByCityAndLocation(App.getInstance2(), city.getName(), lat, lon);
                }
                // Both branches that start work arm the retry; an unknown city with useLastCity
                // false does not.
                scheduledRetry = true;

            } else if (useLastCity) {
                scheduleRefresh(0);
                scheduledRetry = true;
            }
            if (scheduledRetry) {
                handler.removeCallbacks(retryTask);
                // 2 * 60 * 1000 = 120000 ms; a pending retry is replaced, never stacked.
                handler.postDelayed(retryTask, 2 * 60 * 1000L);
            }
        }
    }

    public void onWeatherSent() {
        DebugLog.pWeather("发送天气成功");
        handler.removeCallbacks(retryTask);
        retryCount = 0;
        SettingsStore.getInstance().setWeatherUpdateTime(DateUtils.currentMillis());
    }

    String stripCitySuffix(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

}
