/*
 * Runnable that sends the package broadcast "ACTION_GPS_CONTINUE" from the given service. The
 * service posts it 10 seconds after creation and removes it on the first accepted fix or on
 * destroy.
 */
package com.sydatix.activity.history.gps.tool;

import com.cymetro.common.util.DeviceUtils;

class GpsContinueTask implements Runnable {
    final GpsSportService service;

    GpsContinueTask(GpsSportService service) {
        this.service = service;
    }

    @Override
    public void run() {
        DeviceUtils.sendPackageBroadcast(service, "ACTION_GPS_CONTINUE");
    }
}
