/*
 * Requests weather again while the manager's retry count is below 10, incrementing the count on
 * each run. Once the count reaches 10, the task does nothing until onWeatherSent resets it.
 */
package com.sydatix.activity.weather;

import com.sydatix.util.DebugLog;

class WeatherRetryTask implements Runnable{
    final WeatherManager manager;

    WeatherRetryTask(WeatherManager owner) {
        this.manager = owner;
    }

    @Override
    public void run() {
        int maxRetry = 10;
        if (manager.retryCount++ < maxRetry) {
            DebugLog.pWeather("重试" + manager.retryCount + ", 请求天气");
            manager.requestWeather(true);
        }

    }
};
