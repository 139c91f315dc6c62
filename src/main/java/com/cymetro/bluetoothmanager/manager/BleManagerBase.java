/*
 * An abstract view of a manager's BLE proxy and OTA controller. isProxyConnected is false until a
 * proxy exists, and after that it follows the proxy's state.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.ota.OtaGattController;

public abstract class BleManagerBase {

    public abstract BleConnection getProxy();

    public abstract OtaGattController getDevice();


    public boolean isProxyConnected() {
        return getProxy() != null && getProxy().isConnected();
    }

}
