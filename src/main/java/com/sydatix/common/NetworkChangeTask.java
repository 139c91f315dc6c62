/*
 * Debounced network-change check that SelfBootReceiver posts on its main-thread handler. It acts
 * only when connected differs from prevConnected and records the new state. On a change to
 * connected, it posts event 62 and forces a weather request.
 */
package com.sydatix.common;

import com.cymetro.common.event.EventPoster;
import com.sydatix.activity.weather.WeatherManager;
import com.sydatix.util.DebugLog;

class NetworkChangeTask implements Runnable {


    final SelfBootReceiver receiver;

    NetworkChangeTask(SelfBootReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Updating prevConnected first means repeated runs with no new change do nothing.
        if (receiver.prevConnected != receiver.connected) {
            receiver.prevConnected = receiver.connected;
            if (receiver.connected) {
                EventPoster.postWhat(62, null);
                DebugLog.pWeather("连接上网络, 请求天气");
                WeatherManager.getInstance().requestWeather(true);
            }
        }
    }
}
