// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (no registry serves
// the SDK).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean needDeviceDirect;
    int scanSpan;
    String coorType = "gcj02";

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setNeedDeviceDirect(boolean need) {
        this.needDeviceDirect = need;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Nothing is converted in these stubs, while the real SDK returns fixes in the coordinate type
     * set here.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
