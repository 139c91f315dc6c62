/*
 * After service discovery, passes the discovered services to the proxy according to its device
 * type. "K1" and "SCALE" go to collectCharacteristics and "K3" goes to
 * collectNotifyCharacteristics. Any other type collects nothing.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothGatt;

class ServiceDiscoveryTask implements Runnable {

    final GattCallbackAdapter owner;
    final BluetoothGatt gatt;

    ServiceDiscoveryTask(GattCallbackAdapter owner, BluetoothGatt gatt) {
        this.owner = owner;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        // The literal sits on the left of equals, so a null device type matches no branch instead
        // of throwing.
        if ("K1".equals(owner.proxy.getDeviceType()) || "SCALE".equals(owner.proxy.getDeviceType())) {
            owner.proxy.collectCharacteristics(gatt.getServices());
        } else if ("K3".equals(owner.proxy.getDeviceType())) {
            owner.proxy.collectNotifyCharacteristics(gatt.getServices());
        }
    }
}
