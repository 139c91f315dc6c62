/*
 * Receives GattConnection callbacks for one BleDeviceProxy and forwards them, mostly as tasks
 * posted to the proxy's handler. It also drives the one-at-a-time notify registration started by
 * collectNotifyCharacteristics and cancels the proxy's write timer when a write succeeds.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

class GattCallbackAdapter implements GattConnection.GattCallback {
    final BleDeviceProxy proxy;

    GattCallbackAdapter(BleDeviceProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onWriteSuccess(BluetoothGatt gatt, BluetoothDevice device,
                                      BluetoothGattService service,
                                      BluetoothGattCharacteristic ch, String deviceAddress) {
        // The 2000 ms write timer armed by writeCharacteristic is cancelled before anything else.
        proxy.handler.removeCallbacks(proxy.writeTimeoutRunnable);

        // 特征写操作结束之间加个延时
        try {
            // Blocks the thread delivering this callback for 120 ms before success is reported.
            Thread.sleep(120);
        } catch (Exception e) {
            e.printStackTrace();
        }
        proxy.handler.post(new ConnectDelayRunnable(this));
    }

    @Override
    public void onCharacteristicNotify(BluetoothGatt gatt,
                                       BluetoothDevice device, BluetoothGattService service,
                                       BluetoothGattCharacteristic ch, String deviceAddress, int status, final byte[] data, String address) {
        Log.d("rd65", "charat = " + ch.getUuid().toString());
        // Needs at least three bytes of data. A packet with first byte 0x04 and third byte 0x02
        // removes the sending characteristic from the queue, then enables the new head, or sets
        // state 1 once the queue is empty. Any other packet goes to OtaWriteTask on the handler.
        if (data[0] == 0x04 && data[2] == 0x02) {
            proxy.notifyCharacteristics.remove(ch);
            if (proxy.notifyCharacteristics.size() > 0) {
                Log.d("rd65", "注册监听" + Arrays.toString(data));
                proxy.connection.setNotify(proxy.notifyCharacteristics.get(0), true);
            } else {
                Log.d("rd65", "注册完成" + Arrays.toString(data));
                proxy.setState(1);
            }

        } else {
            proxy.handler.post(new OtaWriteTask(this, data));
        }
    }

    @Override
    public void onRssiRead(BluetoothGatt bluetoothGatt, BluetoothDevice device, int rssi) {
    }


    @Override
    public void onWriteFailure(BluetoothGatt gatt, BluetoothDevice device,
                               BluetoothGattService service,
                               BluetoothGattCharacteristic ch, String deviceAddress) {
        // A failed write is reported at once, without the pause used on success, and the write
        // timer is left pending.
        proxy.notifyWriteComplete(false);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothDevice device,
                                  BluetoothGattService service,
                                  BluetoothGattCharacteristic ch) {

    }

    @Override
    public void onDeviceFound(final BluetoothDevice device, final int rssi,
                              final byte[] scanRecord) {
        proxy.log("uiDeviceFound ---- " + device.getAddress());
        // Scan results are handed to DeviceFoundTask on the handler.
        proxy.handler.post(new DeviceFoundTask(this, device,
                rssi, scanRecord));
    }

    @Override
    public void onDisconnected(BluetoothGatt mGatt,
                                     BluetoothDevice devic) {
        // Disconnect handling runs as DisconnectTask on the handler.
        proxy.handler.post(new DisconnectTask(this));
    }

    @Override
    public void onConnected(BluetoothGatt gatt, BluetoothDevice device) {
        // Keeps the gatt for getGatt and restarts the connect timeout; until
        // ReconnectStateListener.onConnected removes it, that timeout can still fire and set state
        // 2.
        proxy.log("----uiDeviceConnected---");
        // 蓝牙连接完成
        proxy.gatt = gatt;
        // 过段时间后还没连接，说明连接超时了
        proxy.reconnectManager.scheduleConnectTimeout();
    }

    @Override
    public void onServicesFound(BluetoothGatt gatt,
                                BluetoothDevice device, List<BluetoothGattService> services) {
        proxy.log("发现 服务成功");
        // The services list is not used; ServiceDiscoveryTask receives the gatt and runs on the
        // handler.
        proxy.handler.post(new ServiceDiscoveryTask(this, gatt));
    }
}
