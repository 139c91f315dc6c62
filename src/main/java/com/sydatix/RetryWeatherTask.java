/*
 * Posted by App one minute after a weather reply without a positive pm25. It bumps App.retryCount
 * and requests weather again while the count is still below 3.
 */
package com.sydatix;

import android.util.Log;

import com.sydatix.activity.weather.WeatherManager;

class RetryWeatherTask implements Runnable {

    final App app;

    RetryWeatherTask(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Post-increment: at retryCount 2 the test sees 2, the count becomes 3, and one last
        // request is sent.
        if (app.retryCount++ < 3) {
            Log.d("rd96", "myRequestCount:::" + app.retryCount);
            WeatherManager.getInstance().requestWeather(false);
        }
    }
}
