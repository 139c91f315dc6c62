// Stand-in for the Leisen SE SDK's com.bjleisen.bluetooth.IBluetoothInterfaceService (no registry
// serves the SDK): the single-APDU link to the secure element that the app implements.
package com.bjleisen.bluetooth;

import android.os.IInterface;

public interface IBluetoothInterfaceService extends IInterface {
    int getDeviceInfo(DeviceInfo deviceInfo);

    boolean queryBluetoothState();

    int connectBluetoothDevice(DeviceInfo deviceInfo);

    void disconnectBluetoothDevice();

    byte[] openSEChannel(byte[] bytes);

    byte[] transiveAPDU(byte[] bytes);

    void closeSEChannel();
}
