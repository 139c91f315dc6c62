/*
 * Forwards the OTA controller's disconnect event to UpdateDeviceActivity.notifyOtaFinished.
 */
package com.sydatix.activity.account;

import com.cymetro.bluetoothmanager.ota.OtaGattController;

class UpdateDeviceListener implements OtaGattController.OtaCallback {
    final UpdateDeviceActivity activity;

    UpdateDeviceListener(UpdateDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDisconnected() {
        activity.notifyOtaFinished();
    }
}
