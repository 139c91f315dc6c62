/*
 * Turns each location update into a GPS signal display on GpsSportFragment. The level is the
 * "gpsNum" int from the location's extras. It is stored with the location on the fragment even
 * when the fragment is not attached; only the widget updates wait for isAdded. Each level falls
 * into one of four bands, each with its own state string and icon. All three status texts and all
 * three icon texts get the same band.
 */
package com.sydatix.activity.history.gps;

import android.graphics.drawable.Drawable;
import android.location.Location;

import com.sydatix.R;
import com.sydatix.activity.history.gps.map.location.LocationSource;

class GpsSignalListener implements LocationSource.LocationListener {
    final GpsSportFragment fragment;
    /**
     * The four icons are supplied by the creator, one per band from no signal to strong, and shown
     * as the right-hand compound drawable.
     */
    final Drawable noSignalIcon;
    final Drawable weakSignalIcon;
    final Drawable mediumSignalIcon;
    final Drawable strongSignalIcon;

    GpsSignalListener(GpsSportFragment fragment, Drawable noIcon, Drawable weakIcon, Drawable mediumIcon, Drawable strongIcon) {
        this.fragment = fragment;
        this.noSignalIcon = noIcon;
        this.weakSignalIcon = weakIcon;
        this.mediumSignalIcon = mediumIcon;
        this.strongSignalIcon = strongIcon;
    }

    @Override
    public void onLocation(Location location) {
        this.fragment.lastLocation = location;
        // Stored before the attachment check, so the fragment keeps the latest level even while
        // its views cannot be touched.
        this.fragment.signalLevel = this.fragment.lastLocation.getExtras().getInt("gpsNum");
        if (this.fragment.isAdded()) {
            // Bands are 0 or less for none, 1 to 3 for weak, 4 to 7 for medium and above 7 for
            // strong. For example, a level of 5 fails the first two tests and lands in the medium
            // band.
            if (this.fragment.signalLevel <= 0) {
                this.fragment.gpsStateText1.setText(this.fragment.getString(R.string.gps_state_0));
                this.fragment.gpsStateText2.setText(this.fragment.getString(R.string.gps_state_0));
                this.fragment.gpsStateText3.setText(this.fragment.getString(R.string.gps_state_0));
                // Intrinsic bounds draw the icon at its natural size on the right of the text,
                // with nothing on the other sides.
                this.fragment.gpsIconText1.setCompoundDrawablesWithIntrinsicBounds(null, null, this.noSignalIcon, null);
                this.fragment.gpsIconText2.setCompoundDrawablesWithIntrinsicBounds(null, null, this.noSignalIcon, null);
                this.fragment.gpsIconText3.setCompoundDrawablesWithIntrinsicBounds(null, null, this.noSignalIcon, null);
            } else if (this.fragment.signalLevel > 0 && this.fragment.signalLevel <= 3) {
                this.fragment.gpsStateText1.setText(this.fragment.getString(R.string.gps_state_1));
                this.fragment.gpsStateText2.setText(this.fragment.getString(R.string.gps_state_1));
                this.fragment.gpsStateText3.setText(this.fragment.getString(R.string.gps_state_1));
                this.fragment.gpsIconText1.setCompoundDrawablesWithIntrinsicBounds(null, null, this.weakSignalIcon, null);
                this.fragment.gpsIconText2.setCompoundDrawablesWithIntrinsicBounds(null, null, this.weakSignalIcon, null);
                this.fragment.gpsIconText3.setCompoundDrawablesWithIntrinsicBounds(null, null, this.weakSignalIcon, null);
            } else if (3 < this.fragment.signalLevel && this.fragment.signalLevel <= 7) {
                this.fragment.gpsStateText1.setText(this.fragment.getString(R.string.gps_state_2));
                this.fragment.gpsStateText2.setText(this.fragment.getString(R.string.gps_state_2));
                this.fragment.gpsStateText3.setText(this.fragment.getString(R.string.gps_state_2));
                this.fragment.gpsIconText1.setCompoundDrawablesWithIntrinsicBounds(null, null, this.mediumSignalIcon, null);
                this.fragment.gpsIconText2.setCompoundDrawablesWithIntrinsicBounds(null, null, this.mediumSignalIcon, null);
                this.fragment.gpsIconText3.setCompoundDrawablesWithIntrinsicBounds(null, null, this.mediumSignalIcon, null);
            } else if (this.fragment.signalLevel > 7) {
                this.fragment.gpsStateText1.setText(this.fragment.getString(R.string.gps_state_3));
                this.fragment.gpsStateText2.setText(this.fragment.getString(R.string.gps_state_3));
                this.fragment.gpsStateText3.setText(this.fragment.getString(R.string.gps_state_3));
                this.fragment.gpsIconText1.setCompoundDrawablesWithIntrinsicBounds(null, null, this.strongSignalIcon, null);
                this.fragment.gpsIconText2.setCompoundDrawablesWithIntrinsicBounds(null, null, this.strongSignalIcon, null);
                this.fragment.gpsIconText3.setCompoundDrawablesWithIntrinsicBounds(null, null, this.strongSignalIcon, null);
            }
        }
    }
}
