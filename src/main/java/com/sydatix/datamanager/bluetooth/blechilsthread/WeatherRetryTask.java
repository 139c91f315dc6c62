/*
 * Runs 60 s after a weather response without a valid PM2.5 value. It increments the receiver's
 * shared counter on each run, and if the counter was below 3 before the increment, it requests
 * weather again with the flag false.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.util.Log;

import com.sydatix.activity.weather.WeatherManager;

class WeatherRetryTask implements Runnable {
    final WeatherInfoReceiver source;

    WeatherRetryTask(WeatherInfoReceiver source) {
        this.source = source;
    }

    @Override
    public void run() {
        if (source.requestCount++ < 3) {
            Log.d("rd96", "myRequestCount:::" + source.requestCount);
            WeatherManager.getInstance().requestWeather(false);
        }
    }
}
