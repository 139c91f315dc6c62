// Stand-in for the Leisen SE SDK's com.bjleisen.bluetooth.DeviceInfo (no registry serves the SDK):
// the bracelet description the SDK asks its Bluetooth interface to fill in.
package com.bjleisen.bluetooth;

public class DeviceInfo {
    private String deviceMac;
    private String deviceModel;
    private String deviceId;
    private String deviceName;
    private String deviceBaseVersion;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceBaseVersion() {
        return deviceBaseVersion;
    }

    public void setDeviceBaseVersion(String deviceBaseVersion) {
        this.deviceBaseVersion = deviceBaseVersion;
    }
}
