/*
 * Sends packets over one BLE connection. onStart registers a DeviceCallback on the device, and
 * sendUnit writes each packet's bytes. The callback's write results then end or retry the
 * in-flight packet and are reported to the PacketTransmitterListener.
 */
package com.cymetro.bluetoothmanager.transfer;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.manager.BleManager2;

import java.util.Arrays;

public class PacketTransmitter extends TransmitQueue {
    private BleConnection device;
    /**
     * DeviceCallback reads this field directly, and while it is null the callback does not notify
     * anyone.
     */
    PacketTransmitterListener listener = null;

    public PacketTransmitter(BleConnection device) {
        this.device =device;
    }

    private BleConnection.BleConnectionListener callback = new DeviceCallback(this);

    @Override
    public void onStart() {
        this.device.registerListener(callback);
        super.onStart();
    }

    @Override
    protected boolean canSend(Unit u) {
        // Returning false keeps packets out of sentUnits, so a packet in flight is tracked only
        // through currentUnit.
        return false;
    }

    @Override
    public void removeUnit(int cmdType, int dataType) {
        super.removeUnit(cmdType, dataType);
    }

    @Override
    protected void sendUnit(Unit unit) {


        if(unit==null ||(BleManager.getInstance().isDeviceConnected()||BleManager2.getInstance().isConnected())){return;}

        log("开始往设备写packet");
        byte[] data = unit.toBytes();

        // ACK packets go through writeAck and all others through writeData. The outcome of either
        // write comes back through DeviceCallback.
        if (unit.getCmdType() == 5) {//该命令是用来确认通知设备某次通知已经执行完毕的
            log(unit.getSubType() + ":向设备侧写入一个ACK packet:" + Arrays.toString(data));
            this.device.writeAck(data);
        } else {//正常的命令
            log(unit.getSubType() + ":向设备侧写入一个普通packet:" + Arrays.toString(data));
            this.device.writeData(data);
        }
    }

    public void setListener(PacketTransmitterListener l) {
        listener = l;
    }

    public interface PacketTransmitterListener extends TransmitQueue.QueueListener {


    }


}
