/*
 * Adds K3 firmware version handling to WeatherInfoReceiver. The parent's weather logic runs first.
 * Then a "new_K3_dev_version_info_ble" broadcast whose "k3_version" extra is a NetUpdateInfo is
 * stored on the service and reported to the callback with the current device info. The parent's
 * intent filter already includes this action.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.content.Context;
import android.content.Intent;

import com.sydatix.datamanager.entity.NetUpdateInfo;

import java.io.Serializable;

class VersionInfoReceiver extends WeatherInfoReceiver {
    final BlueToothService service;
    VersionInfoReceiver(BlueToothService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("new_K3_dev_version_info_ble".equals(intent.getAction())) {
            Serializable data = intent.getSerializableExtra("k3_version");
            if (data instanceof NetUpdateInfo) {
                service.k3Version = (NetUpdateInfo) data;
                if (service.callback != null) {
                    service.callback.onVersionInfo(service.k3Version, service.devInfo);
                }
            }
        }
    }
}
