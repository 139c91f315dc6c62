/*
 * Serves a single-APDU secure-element interface over a BLE link, sending each byte array as one
 * Send_NfcCmdStruct and returning the raw reply. openSEChannel uses command 0, transiveAPDU
 * command 2 and closeSEChannel command 1. The caller picks the order, and no open-channel state is
 * kept. Every send goes through transmit, which blocks for up to 60 s until onMessage passes a
 * reply to notifyResponse. It returns null when the link is down, the send fails or the wait times
 * out.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.bluetooth;

import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bjleisen.bluetooth.DeviceInfo;
import com.bjleisen.bluetooth.IBluetoothInterfaceService;
import com.cymetro.bluetoothmanager.entity.Send_NfcCmdStruct;
import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;
import com.cymetro.common.util.ByteConstants;
import com.cymetro.common.util.ByteUtil;
import com.sydatix.App;
import com.sydatix.datamanager.bluetooth.BluetoothEventHandler;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.util.DebugLog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SingleBluetoothService implements IBluetoothInterfaceService, BluetoothEventHandler.MessageCallback {
    /**
     * Shared instance built lazily by getInstance and dropped by clearInstance.
     */
    private static SingleBluetoothService instance;
    /**
     * Latch of the exchange now waiting, or null; touched only inside latchLock.
     */
    private CountDownLatch latch;
    /**
     * Last reply handed to notifyResponse, copied by transmit only after its latch completes in
     * time.
     */
    private byte[] response;

    /**
     * sendLock keeps one transmit running at a time; latchLock pairs latch and response updates
     * with notifyResponse.
     */
    private final Object
            sendLock = new Object(),
            latchLock = new Object();

    /**
     * Passes this instance, which is also the MessageCallback, to the app object's sendBleCommand.
     */
    private SingleBluetoothService() {
        App.getInstance2().sendBleCommand(this);
    }

    /**
     * The creation lock is the MultiBluetoothService class object; after clearInstance a new
     * instance and constructor run follow.
     */
    public static SingleBluetoothService getInstance() {
        if (instance == null) {
            synchronized (MultiBluetoothService.class) {
                if (instance == null) {
                    instance = new SingleBluetoothService();
                }
            }
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public int getDeviceInfo(DeviceInfo deviceInfo) {
        DebugLog.pLaser(deviceInfo);
        int result = 0;
        String macs = com.cymetro.bluetoothmanager.helper.BleSettings.getInstance().getContentType("K3");
        Log.d("rd96", "LaserSingleInterFace getDeviceInfo mac地址：：：" + macs);
        if (!TextUtils.isEmpty(macs)) {
            deviceInfo.setDeviceMac(macs);
            deviceInfo.setDeviceModel("StarWrist-0");
            deviceInfo.setDeviceId(macs);
            deviceInfo.setDeviceName("Elite");
            deviceInfo.setDeviceBaseVersion("jxp");
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public boolean queryBluetoothState() {
        DebugLog.pLaser();
        return BleCommands.isConnected();
    }

    @Override
    public int connectBluetoothDevice(DeviceInfo deviceInfo) {
        DebugLog.pLaser(deviceInfo);
        Log.d("rd96", "LaserApkService connectBluetoothDevice");
        BleCommands.connectDevice(deviceInfo.getDeviceMac());
        long end = SystemClock.elapsedRealtime() + 30000;
        int result = 0;
        while (SystemClock.elapsedRealtime() < end) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (BleCommands.isConnected()) {
                return 0;
            }
        }
        result = -1;
        return result;
    }

    @Override
    public void disconnectBluetoothDevice() {
        DebugLog.pLaser();
        Log.d("rd96", "LaserApkService disconnectBluetoothDevice");
    }

    @Override
    public byte[] openSEChannel(byte[] bytes) {
        DebugLog.pLaser(Arrays.toString(bytes));
        return transmit(new Send_NfcCmdStruct(0, bytes));
    }

    @Override
    public byte[] transiveAPDU(byte[] bytes) {
        DebugLog.pLaser(Arrays.toString(bytes));
        return transmit(new Send_NfcCmdStruct(2, bytes));
    }

    @Override
    public void closeSEChannel() {
        DebugLog.pLaser();
        transmit(new Send_NfcCmdStruct(1, ByteConstants.DEFAULT_BYTES));
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Stores the reply and releases the waiting transmit. With no waiter the value is only stored
     * and logged.
     */
    private void notifyResponse(byte[] response) {
        CountDownLatch currentLatch;
        synchronized (this.latchLock) {
            this.response = response;
            currentLatch = this.latch;
        }

        if (currentLatch != null) {
            currentLatch.countDown();
        } else {
            DebugLog.pLaser("latch为null");
        }
    }

    /**
     * Holds sendLock through the whole wait, so concurrent callers run strictly one after another.
     */
    private byte[] transmit(Send_BaseStruct struct) {
        byte[] response = null;
        synchronized (this.sendLock) {
            DebugLog.pLaser(">>>>>透传", struct);
            if (BleCommands.isConnected()) {
                try {
                    CountDownLatch newLatch = new CountDownLatch(1);
                    synchronized (this.latchLock) {
                        this.latch = newLatch;
                    }
                    // Sent once the latch is stored, so a quick reply finds it.
                    BleCommands.getSender().sendStruct(struct);

                    // On timeout complete is false and this call returns null, whatever arrives
                    // afterwards.
                    boolean complete = newLatch.await(60000, TimeUnit.MILLISECONDS);
                    synchronized (this.latchLock) {
                        this.latch = null;
                        if (complete) {
                            response = this.response;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.pLaser("蓝牙未连接");
            }

            DebugLog.pLaser("<<<<<透传", response != null ? Arrays.toString(ByteUtil.toUnsigned(response)) : "null");
        }

        return response;
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == "ACTION_SEND_DATA_RESULT".hashCode()) {
            if (msg.arg1 == 124) {
                Send_NfcCmdStruct cmdStruct = (Send_NfcCmdStruct) msg.obj;
                boolean result = msg.arg2 == 1;
                DebugLog.pp("发送", "success: " + result, cmdStruct);
                // A close command ends the wait on its send result, DEFAULT_BYTES or null. Other
                // commands wait for ACTION_NFC_ACK unless their send failed.
                if (cmdStruct.getCmd() == 1) {
                    this.notifyResponse(result ? ByteConstants.DEFAULT_BYTES : null);
                } else if (!result) {
                    this.notifyResponse((byte[]) null);
                }
            }
        } else if (msg.what == "ACTION_NFC_ACK".hashCode()) {
            DebugLog.pp("接收", Arrays.toString((byte[]) msg.obj));
            // A null payload still releases the waiter, which then returns null.
            if (msg.obj == null) {
                DebugLog.pp("接收数据错误");
            }
            this.notifyResponse((byte[]) msg.obj);
        }
    }
}
