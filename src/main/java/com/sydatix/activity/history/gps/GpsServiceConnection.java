/*
 * Connects GpsSportFragment to GpsSportService. On connection, if the fragment is still attached,
 * it hands the service the chosen goal and stores it on the fragment. It then starts motion
 * detection through message 123, registers the fragment for points and timer ticks, and replays
 * the current location. If the fragment is detached it unbinds at once. Disconnection clears the
 * reference, which other listeners test before they use the service.
 */
package com.sydatix.activity.history.gps;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sydatix.activity.history.gps.tool.GpsSportService;
import com.sydatix.util.DebugLog;

class GpsServiceConnection implements ServiceConnection {
    final GpsSportFragment fragment;

    GpsServiceConnection(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.fragment.sportService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DebugLog.logInfo("绑定成功：", name, service);
        if (this.fragment.isAdded()) {
            GpsSportService gpsSportService = ((GpsSportService.LocalBinder) service).getService();

            gpsSportService.setGoalType(this.fragment.targetType);

            gpsSportService.setGoalValue(this.fragment.targetValue);

            this.fragment.sportService = gpsSportService;
            this.fragment.gpsListener.sendEmptyMessage(123);
            // When the map is not loaded yet, MapReadyCallback does this zoom instead, once it
            // sees the stored service.
            if (this.fragment.mapController.isMapLoaded()) {
                this.fragment.mapController.zoomToPoints(gpsSportService.getPoints(), false);
            }

            gpsSportService.setPointListener(this.fragment);
            gpsSportService.getTimer().setListener(this.fragment);
            this.fragment.onLocation(this.fragment.sportService.getCurrentLocation());
        } else {
            this.fragment.unbindSportService();
        }
    }
}
