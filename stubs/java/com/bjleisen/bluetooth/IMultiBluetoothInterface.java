// Stand-in for the Leisen SE SDK's com.bjleisen.bluetooth.IMultiBluetoothInterface (no registry
// serves the SDK): the batched-APDU link to the secure element that the app implements.
package com.bjleisen.bluetooth;

import com.bjleisen.iface.sdk.bean.Capdu;
import com.bjleisen.iface.sdk.bean.Rapdu;

import java.util.List;

public interface IMultiBluetoothInterface {
    int getDeviceInfo(DeviceInfo deviceInfo);

    boolean queryBluetoothState();

    int connectBluetoothDevice(DeviceInfo deviceInfo);

    void disconnectBluetoothDevice();

    List<Rapdu> transiveAPDU(List<Capdu> list);

    void closeSEChannel();
}
