// Stand-in for the LinkLove BLE module SDK's device handle (com.example.android.bluetoothlegatt),
// which no registry serves: the host app hands one in; none is present here.
package com.example.android.bluetoothlegatt;

public class BleDevice {
}
