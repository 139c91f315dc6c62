/*
 * Serves a multi-APDU secure-element interface over a BLE link. transiveAPDU packs a list of Capdu
 * into one length-prefixed packet, transmit sends it and waits, and parseResponses splits the
 * reply into Rapdu objects. Replies arrive through onMessage, which hands them to notifyResponse.
 * That method and transmit share the latch and response fields under latchLock, while sendLock
 * keeps exchanges one at a time. sessionOpened makes the first batch after creation or after
 * closeSEChannel use the opening command code and later batches the continuing one, so callers
 * send batches and then call closeSEChannel.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.bluetooth;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bjleisen.bluetooth.DeviceInfo;
import com.bjleisen.bluetooth.IMultiBluetoothInterface;
import com.bjleisen.iface.sdk.bean.Capdu;
import com.bjleisen.iface.sdk.bean.Rapdu;
import com.cymetro.bluetoothmanager.entity.Send_NfcCmdStruct;
import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;
import com.cymetro.common.util.ByteConstants;
import com.cymetro.common.util.ByteUtil;
import com.sydatix.App;
import com.sydatix.datamanager.bluetooth.BluetoothEventHandler;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.util.DebugLog;
import com.sydatix.util.SeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each APDU batch becomes one Send_NfcCmdStruct sent over BLE. The caller's thread blocks until
 * onMessage delivers a reply or 60 s pass.
 */
public class MultiBluetoothService implements IMultiBluetoothInterface, BluetoothEventHandler.MessageCallback {

    /**
     * Shared instance built lazily by getInstance and dropped by clearInstance.
     */
    private static MultiBluetoothService instance;
    /**
     * Latch of the exchange now waiting, or null when none waits; read and written only inside
     * latchLock.
     */
    private CountDownLatch latch;
    /**
     * Last reply handed to notifyResponse; transmit copies it only when its own latch was counted
     * down in time.
     */
    private byte[] response;
    /**
     * True from the first batch sent until closeSEChannel, choosing command 2 over 0.
     */
    private boolean sessionOpened;

    /**
     * sendLock lets one transmit run at a time; latchLock pairs the latch and response updates
     * between transmit and notifyResponse.
     */
    private final Object sendLock = new Object(),
            latchLock = new Object();

    /**
     * Passes this instance, which is also the MessageCallback, to the app object's sendBleCommand
     * during construction.
     */
    private MultiBluetoothService() {
        App.getInstance2().sendBleCommand(this);
    }


    /**
     * Creates the instance on first call; after clearInstance the next call builds a new one and
     * runs the constructor again.
     */
    public static MultiBluetoothService getInstance() {
        if (instance == null) {
            synchronized (MultiBluetoothService.class) {
                if (instance == null) {
                    instance = new MultiBluetoothService();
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
        // The MAC stored under "K3" fills both the MAC and the id; model, name and base version
        // are fixed. Returns 0 when a MAC exists, and -1 when it is null or empty.
        String macs = com.cymetro.bluetoothmanager.helper.BleSettings.getInstance().getContentType("K3");
        Log.e("rd96", "LaserMultiInterfaceService mac地址：：：" + macs);
        if (!TextUtils.isEmpty(macs)) {
            deviceInfo.setDeviceMac(macs);
            deviceInfo.setDeviceModel("StarWrist-0");
            deviceInfo.setDeviceId(macs);
            deviceInfo.setDeviceName("Elite");
            deviceInfo.setDeviceBaseVersion("jxp");

            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public boolean queryBluetoothState() {
        Log.e("rd96","queryBluetoothState");
        return BleCommands.isConnected();
    }

    @Override
    public int connectBluetoothDevice(DeviceInfo deviceInfo) {
        Log.e("rd96", "LaserMultiInterfaceService connectBluetoothDevice");
        BleCommands.connectDevice(deviceInfo.getDeviceMac());
        long end = SystemClock.elapsedRealtime() + 30000;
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
        return -1;
    }

    @Override
    public void disconnectBluetoothDevice() {
        Log.e("rd96", "LaserMultiInterfaceService disconnectBluetoothDevice");
    }

    @Override
    public List<Rapdu> transiveAPDU(List<Capdu> list) {
        Log.e("rd96", "LaserMultiInterfaceService-------------transiveAPDU list size:::" + list.size());
        // 0 opens the transmission, 2 continues an already opened one
        int cmdType = sessionOpened ? 2 : 0;
        Log.d("rd96", "cmdType :::: " + cmdType);
        byte[] response = transmit(new Send_NfcCmdStruct(cmdType, packCommands(list)));
        // Set whatever transmit returned, so the next batch uses command 2 even if this one got no
        // reply.
        sessionOpened = true;
        return parseResponses(response);
    }

    @Override
    public void closeSEChannel() {
        Log.e("rd96", "LaserMultiInterfaceService closeSEChannel");
        sessionOpened = false;
        transmit(new Send_NfcCmdStruct(1, ByteConstants.DEFAULT_BYTES));
    }

    @Override
    public void onMessage(Message msg) {
        // The what field is matched against the hash codes of the two action strings. A send
        // result counts only when arg1 is 124, and its obj is then cast to Send_NfcCmdStruct.
        if (msg.what == "ACTION_SEND_DATA_RESULT".hashCode()) {
            if (msg.arg1 == 124) {
                Send_NfcCmdStruct sendDataStruct = (Send_NfcCmdStruct) msg.obj;
                boolean result = msg.arg2 == 1;
                DebugLog.pp("发送", "success: " + result, sendDataStruct);
                // A close command gets no data reply, so its send result ends the wait. Success
                // yields DEFAULT_BYTES and failure yields null.
                if (sendDataStruct.getCmd() == 1) {
                    this.notifyResponse(result ? ByteConstants.DEFAULT_BYTES : null);
                } else if (!result) {
                    this.notifyResponse((byte[]) null);
                }
            }
        } else if (msg.what == "ACTION_NFC_ACK".hashCode()) {
            DebugLog.pp("接收", Arrays.toString((byte[]) msg.obj));
            // A null payload is still passed on, so transmit returns null now instead of waiting
            // out the 60 s.
            if (msg.obj == null) {
                DebugLog.pp("接收数据错误");
            }
            this.notifyResponse((byte[]) msg.obj);
        }

    }

    /**
     * Stores the reply and counts down the current latch. When no exchange waits, the reply is
     * only stored and logged, and it is not returned to anyone.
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
     * Returns the reply, or null if the link is down, the wait is interrupted or times out, or the
     * reply itself is null.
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

                    // Blocks this thread up to 60 s while still holding sendLock, so a second
                    // caller waits for this exchange to end.
                    boolean complete = newLatch.await(60000, TimeUnit.MILLISECONDS);
                    synchronized (this.latchLock) {
                        this.latch = null;
                        // After a timeout, response stays null here even if a reply lands later.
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

    /**
     * Each record is a length byte then that many bytes, the last two being the status word.
     * Example: [2, 3, 01, 90, 00, 2, 6A, 82] yields data "01" with status "9000" at index 0. It
     * then yields empty data with status "6A82" at index 1.
     */
    private List<Rapdu> parseResponses(byte[] response) {
        Log.d("rd96", "ddd 接受的数据包：：：" + Arrays.toString(response));
        //首先写一个for循环，根据读取到的数据包，解析出Rapdu
        List<Rapdu> rapduList = new ArrayList<Rapdu>();
        if (response == null || response.length == 0) {
            return rapduList;
        }
        int byteIndex = 0;
        // The first byte is read unsigned as the record count, 0 to 255.
        int numRapdu = response[byteIndex] & 0xFF;
        byteIndex++;
        for (int i = numRapdu; i > 0; i--) {
            if (byteIndex >= response.length) {
                break;
            }
            int len = response[byteIndex] & 0xFF;
            // Parsing stops at a length under 2, which leaves no status word, or past the
            // remaining bytes, keeping the records already read.
            if (len < 2 || len > response.length - byteIndex - 1) {
                break;
            }
            Rapdu rapdu = new Rapdu();
            byte[] bytes = new byte[len];

            byteIndex++;
            for (int v = 0; v < bytes.length; v++, byteIndex++) {
                byte b = response[byteIndex];
                bytes[v] = b;
            }
            Log.d("rd96", "拆分的数据包：：：" + Arrays.toString(bytes));
            String s = SeHelper.bytesToHex(bytes);
            Log.d("rd96", "转为字符串：：：" + s);
            // Requiring len of at least 2 guarantees four hex characters to split off as the
            // status word.
            rapdu.setRapdu(s.substring(0, s.length() - 4));    //0~-4
            // i counts down from numRapdu, so records are numbered 0, 1, 2 in arrival order.
            rapdu.setIndex(numRapdu - (i));
            rapdu.setSw(s.substring(s.length() - 4, s.length()));  //-4~-1
            rapduList.add(rapdu);
        }

        return rapduList;
    }

    // packet layout: command count, then for each command its length followed by its bytes
    private byte[] packCommands(List<Capdu> list) {
        // The count and each length are cast to one byte, so values above 255 wrap. Example:
        // commands of 2 and 5 bytes give [2, 2, c1, c2, 5, d1 … d5], ten bytes.
        byte[] result = {(byte) list.size()};
        for (Capdu commands : list) {
            Log.d("rd96", "ddd 组成的包是：：：" + Arrays.toString(result));
            int index = result.length;
            byte[] cpaddBytes = SeHelper.hexToBytes(commands.getCpadu());
            Log.d("rd96", "指令数据：：：" + commands.getCpadu() + " 指令数据数组：：" + Arrays.toString(cpaddBytes));
            // Each pass copies the packet so far into an array one length byte plus this command
            // longer.
            byte[] temp = new byte[index + 1 + cpaddBytes.length];
            System.arraycopy(result, 0, temp, 0, index);
            temp[index] = (byte) cpaddBytes.length;
            index++;
            for (int i = 0; i < cpaddBytes.length; i++, index++) {
                temp[index] = cpaddBytes[i];
            }
            result = temp;
        }
        Log.d("rd96", "组包后的数组：：：" + Arrays.toString(result));
        return result;
    }
}
