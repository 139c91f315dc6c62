/*
 * Connects to the device whose address matched a directed scan. LeScanHandler posts it to the main
 * looper.
 */
package cn.b.a;

import android.bluetooth.BluetoothDevice;

final class DeviceConnectRunnable implements Runnable {
    private BleController.LeScanHandler owner;
    private BluetoothDevice device;

    DeviceConnectRunnable(BleController.LeScanHandler owner, BluetoothDevice bluetoothDevice) {
        this.owner = owner;
        this.device = bluetoothDevice;
    }

    @Override
    public final void run() {
        // onIdle arms the 30 s watchdog and the idle flag before connectGatt, so a failed attempt
        // is still reported.
        owner.controller.listener.onIdle();
        this.device.connectGatt(owner.controller.context, false, owner.controller.gatt);
    }
}
