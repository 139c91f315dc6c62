/*
 * Runs NewMainActivity's startup refreshes in this order: it starts the shop-loading task,
 * requests device data with arguments 1 and then 6, and schedules a weather refresh 1000 ms later.
 */
package com.sydatix.activity;

import com.sydatix.activity.weather.WeatherManager;

class NewMainStartupRunnable implements Runnable
{
    final NewMainActivity activity;

    NewMainStartupRunnable(NewMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        //首先更新商家
        activity.startLoadShopsTask();
        activity. requestDeviceData(1);

        activity. requestDeviceData(6);
        //更新天气
        WeatherManager.getInstance().scheduleRefresh(1000L);
    }
}
