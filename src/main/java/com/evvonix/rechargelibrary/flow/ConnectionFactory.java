/*
 * Builds the NfcSession used to talk to a wearable, chosen by a numeric connection type.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;

import com.example.android.bluetoothlegatt.BleDeviceFactory;
import com.example.device.sync.BluetoothCommandSender;
import com.evvonix.callback.NfcSession;

public class ConnectionFactory {


    /**
     * 根据指定type创建连接对象
     *
     * @param type 指定连接类型
     */
    public static NfcSession createConnection(int type, Context context) {
        NfcSession connection = null;
        switch (type) {

            // Type 204 builds a BLE session from the application context and BLE service held
            // statically on ConnectionLauncher, so the context argument is not used on this path.
            case 204://ble

                try {
                    connection = BleDeviceFactory.create(ConnectionLauncher.appContext, ConnectionLauncher.bleService);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 207://blueTooth

                try {
                    connection = BluetoothCommandSender.getInstance(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }

        // Null for any type other than 204 or 207, or when creation threw, since the exception is
        // only printed; callers must check it.
        return connection;
    }
}
