/*
 * Weather retry step: while the service's shared requestCount is below 3, it increments the count
 * and asks WeatherManager for fresh weather.
 */
package com.sydatix.datamanager.network.hessian;

import android.util.Log;

import com.sydatix.activity.weather.WeatherManager;

/**
 * 天气轮询Runnable
 */
class RequestCountRunnable implements Runnable {
    final HessianMessageDisposeService service;

    RequestCountRunnable(HessianMessageDisposeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The post-increment compares the old value, so a count of 2 still runs and leaves 3.
        if (service.requestCount++ < 3) {// 上次请求需要再次请求
            Log.d("rd96", "myRequestCount:::" + service.requestCount);
            WeatherManager.getInstance().requestWeather(false);
        }
    }
}
