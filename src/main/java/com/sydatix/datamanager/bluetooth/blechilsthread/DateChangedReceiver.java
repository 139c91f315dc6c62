/*
 * Extends TimeChangeReceiver so the parent's time handling runs first, then adds one step: on
 * ACTION_DATE_CHANGED it requests weather with the flag true, so the watch gets data for the new
 * day.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.content.Context;
import android.content.Intent;

import com.sydatix.activity.weather.WeatherManager;
import com.sydatix.datamanager.bluetooth.TimeChangeReceiver;
import com.sydatix.util.DebugLog;

class DateChangedReceiver extends TimeChangeReceiver {
    final BlueToothService service;
    DateChangedReceiver(BlueToothService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
            DebugLog.pWeather("日期改变, 请求天气");
            WeatherManager.getInstance().requestWeather(true);
        }
    }
}
