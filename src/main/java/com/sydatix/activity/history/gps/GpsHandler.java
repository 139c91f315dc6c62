/*
 * Handles messages posted to GpsSportFragment from its callbacks. Message 123 is sent by
 * GpsServiceConnection once the sport service is bound, and it starts motion detection. Message
 * 7412365 carries a Location and moves the map camera to it.
 */
package com.sydatix.activity.history.gps;

import android.location.Location;
import android.os.Message;

import com.cymetro.common.util.BaseHandler;
import com.sydatix.activity.history.gps.tool.GpsUtils;
import com.sydatix.activity.history.gps.tool.MotionDetector;

class GpsHandler extends BaseHandler {
    final GpsSportFragment fragment;

    GpsHandler(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 123:
                fragment.updateControlButtons();
                // The still listener is stored on the fragment before the detector that reports to
                // it is built and started.
                fragment.sportRecorderListener = new SportStillListener(this, 15000L);
                fragment.sportRecorder = new MotionDetector(fragment.getActivity(), 500000, fragment.sportRecorderListener);
                fragment.sportRecorder.start();
                break;
            // Posted by SaveLocationCallback with the Location as obj, so the camera move runs
            // here rather than inside the location callback.
            case 7412365:
                fragment.mapController.moveCamera(GpsUtils.toPointData((Location) msg.obj), 10, false);
                break;
        }
    }
}
