/*
 * Turns BLE connection events into state changes on a PacketTransmitter. Data, write-result and
 * timeout events are posted to the shared TransmitQueue handler thread, where currentUnit, the
 * queue and the sendFinished flag are read and changed. A write result ends the in-flight packet.
 * Success reports onSent. Failure resends the packet at IMMEDIATE priority until its retry count
 * reaches getLength, then reports onError. Incoming bytes become a parsed Packet2 handed to
 * onReceived, except a close command from a device named K1, which drops the current unit and
 * disconnects.
 */
package com.cymetro.bluetoothmanager.transfer;

import android.bluetooth.BluetoothDevice;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.ble.BleConnection.BleConnectionListener;
import com.cymetro.bluetoothmanager.manager.BleManager;

class DeviceCallback implements BleConnectionListener {
    final PacketTransmitter transmitter;

    DeviceCallback(PacketTransmitter o) {
        this.transmitter = o;
    }

    /**
     * With no current unit there is nothing to retry, so only the in-flight flag is cleared. For a
     * Packet2, getLength is 2 unless overridden: the first failure makes retries 1 and resends,
     * and the second makes it 2, which meets the limit and ends in onError.
     */
    private void handleSendFailure(Packet2 unit) {
        if (unit == null) {
            this.transmitter.setSendFinished(true);
        } else if (unit.addRetries(1) >= unit.getLength()) {
            this.transmitter.log("packet" + unit + " 失败次数：" + unit.getRetries() + "  次数达到上限");
            this.transmitter.setSendFinished(true);
            if (this.transmitter.listener != null) {
                this.transmitter.listener.onError(this.transmitter, unit);
            }
        } else {
            this.transmitter.log("packet" + unit + " 失败次数：" + unit.getRetries());
            this.transmitter.log("开始重发这个packet");
            // The flag must be cleared before submitLater, because enqueue calls checkAndSendNext,
            // which sends only when the flag is true; in this order the resend starts at once.
            this.transmitter.setSendFinished(true);
            this.transmitter.submitLater(unit);
        }
    }

    /**
     * This only ends the in-flight state and notifies the listener. The next queued packet goes
     * out on a later checkAndSendNext call, such as the one inside enqueue.
     */
    private void handleSendSuccess(Packet2 unit) {
        this.transmitter.setSendFinished(true);
        if (this.transmitter.listener != null) {
            this.transmitter.listener.onSent(this.transmitter, unit);
        }
    }


    @Override
    public void onDeviceFound(BleConnection device, BluetoothDevice d, int rssi, byte[] advertisingData) {

    }

    @Override
    public void onConnected(BleConnection device) {
    }

    @Override
    public void onDisconnected(BleConnection device) {
    }

    @Override
    public void onConnecting(BleConnection device) {
    }

    public void onServicesDiscovered(BleConnection device) {

    }

    @Override
    public void onDataReceived(BleConnection device, final byte[] d) {
        if ("K1".equals(device.getDeviceName()) && (d != null && d.length >= 1 && d[0] == 26)) { // 26, 关闭连接命令比较特殊
            TransmitQueue.handler.post(new Runnable() {
                @Override
                public void run() {
                    // If no unit is in flight, the close command changes nothing.
                    if (transmitter.currentUnit != null) {
                        transmitter.removeUnit(transmitter.currentUnit.dataType, transmitter.currentUnit.subType);
                        BleManager.getInstance().disconnect();
                    }
                }
            });
        } else {
            TransmitQueue.handler.post(new Runnable() {
                @Override
                public void run() {
                    Packet2 unit = new Packet2();
                    // A message shorter than 20 bytes is not parsed, so the listener receives a
                    // packet that keeps its constructor defaults.
                    unit.parse(d);
                    if (transmitter.listener != null) {
                        transmitter.listener.onReceived(transmitter, unit);
                    }
                }
            });
        }

    }

    @Override
    public void onWriteComplete(BleConnection device, final boolean success) {
        TransmitQueue.handler.post(new Runnable() {
            @Override
            public void run() {
                transmitter.log("向设备写数据" + (success ? "成功" : "失败"));
                if (success) {
                    // The cast assumes the in-flight unit is a Packet2.
                    handleSendSuccess((Packet2) transmitter.currentUnit);
                } else {
                    handleSendFailure((Packet2) transmitter.currentUnit);
                }
            }
        });
    }

    @Override
    public void onWriteTimeout(BleConnection device) {
        TransmitQueue.handler.post(new Runnable() {
            @Override
            public void run() {
                transmitter.log("向设备写数据超时");
                handleSendFailure((Packet2) transmitter.currentUnit);
            }
        });
    }

}
