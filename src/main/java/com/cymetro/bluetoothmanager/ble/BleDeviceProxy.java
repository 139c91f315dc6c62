/*
 * Drives one BLE peripheral through a GattConnection. init obtains the system adapter and builds
 * the connection and a ReconnectManager; connect restarts the link to a MAC; the collect methods
 * sort the matching service's characteristics into notify and write channels. GattCallbackAdapter
 * feeds GATT events back in and shares the gatt, notifyCharacteristics, handler and
 * writeTimeoutRunnable fields with this class. Each write goes through writeCharacteristic, which
 * arms a 2000 ms timer that a write success or state 2 cancels. init must succeed before any
 * method that touches connection or reconnectManager, because both stay null until then.
 */
package com.cymetro.bluetoothmanager.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.cymetro.bluetoothmanager.helper.BtLog;
import com.cymetro.bluetoothmanager.helper.DeviceUuids;
import com.cymetro.bluetoothmanager.manager.BleManagerBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi") public
class BleDeviceProxy extends BleConnection {
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private Context          context;

    /** 跟重连相关的所有方法 */
    ReconnectManager reconnectManager;

    /**
     * Set by GattCallbackAdapter.onConnected and returned by getGatt; null until the first
     * connection.
     */
    BluetoothGatt        gatt;
    GattConnection connection;

    /**
     * Set only after both the BluetoothManager and the adapter were obtained, so a failed init can
     * be retried and a successful one is not repeated.
     */
    private boolean initialized = false;

    /** 写特征，最后一个用于回复ACK */
    private List<BluetoothGattCharacteristic> characteristics;

    /**
     * Built in the constructor and handed to GattConnection in init; it routes every GATT event
     * back to this proxy.
     */
    private GattConnection.GattCallback gattCallback;

    private boolean connecting;
    private boolean closing;
    private Runnable timeoutRunnable;

    /**
     * Posted 2000 ms after every write attempt and removed by GattCallbackAdapter.onWriteSuccess
     * or by setState(2); package-private so the adapter can cancel it.
     */
    Runnable writeTimeoutRunnable;

    BleManagerBase listener;

    /**
     * Only stores collaborators and builds the two runnables; the Bluetooth objects, the
     * connection and the ReconnectManager come from init.
     */
    public BleDeviceProxy(String logTag, BleManagerBase centralManager) {
        super(logTag);
        this.characteristics = new ArrayList<>();
        this.gattCallback = new GattCallbackAdapter(this);
        this.listener = centralManager;
        this.connection = null;
        this.connecting = false;
        this.closing = false;
        this.timeoutRunnable = new ScanStartTask(this);
        this.writeTimeoutRunnable = new ScanStopTask(this);
    }

    /**
     * Delegates to connection, so calling it before a successful init throws NullPointerException.
     */
    @Override public boolean isScanning() {
        return connection.isScanning();
    }

    public BluetoothGatt getGatt(){
        return gatt;
    }

    /**************************************************************************************************
     * 协议API
     **************************************************************************************************/
    List<BluetoothGattCharacteristic> notifyCharacteristics = new ArrayList<>();

    @Override
    public synchronized boolean isBluetoothEnabled() {
        // Reports false until init has obtained an adapter, which also makes isReady false.
        return bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean init(Context context) {
        if (this.initialized) {
            return initialized;
        }
        this.context = context;
        // A BluetoothManager kept from an earlier failed attempt is reused; any Throwable from
        // getSystemService is printed and treated as a missing manager.
        if (bluetoothManager == null) {
            try {
                bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (bluetoothManager == null) {
                log("无法初始化  BluetoothManager");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            log("无法初始化  bluetoothAdapter");
            return false;
        }
        // Set before the connection and ReconnectManager are built; a later init call returns
        // early and does not rebuild them.
        this.initialized = true;

        connection = new GattConnection(context, gattCallback);
        this.connection.init();
        // The ReconnectManager shares this proxy's handler; register adds its state listener and
        // posts the first reconnect check at once.
        reconnectManager = new ReconnectManager(context, this, handler);
        reconnectManager.register();
        return this.initialized;
    }



    /**
     * 连接.
     */
    @Override
    public boolean connect(String mac) {
        log("connect 开始-----mac:"+mac);

        // A null or empty MAC is rejected before any state change or timer is touched.
        if (mac == null || mac.length() == 0) {
            log("connect 要连接的mac地址为空,无法连接");
            return false;
        }

        // State 3, auto-reconnect and the connect timeout are set before the link is touched, so
        // the timeout counts from the request; returning true means the attempt was started, not
        // that it succeeded.
        setState(3);
        reconnectManager.setAutoReconnect(true);
        reconnectManager.scheduleConnectTimeout();
        log("connect,连接成功发起");

        // The previous GATT link is disconnected and closed first, so each connect starts from a
        // fresh connection.
        connection.disconnect();
        connection.close();
        connection.connect(mac);
        return true;
    }

    /**
     * Looks only at services whose UUID string equals, ignoring case, the UUID DeviceUuids gives
     * for getModel(). A characteristic whose properties equal exactly PROPERTY_NOTIFY gets
     * notifications enabled at once; any other property value, including NOTIFY combined with
     * other bits, joins the write list, skipping duplicates. State 1 is set only when at least one
     * write characteristic was found; a null list leaves characteristics empty and the state
     * unchanged.
     */
    void collectCharacteristics(List<BluetoothGattService> gattServices) {
        log("准备获取服务读写特征");
        characteristics.clear();
        if (gattServices == null) {
            log("搜索到的GattServices为空");
            return;
        }

        int readCount = 0;
        int writeCount = 0;
        for (BluetoothGattService gattService : gattServices) {
            if (gattService.getUuid().toString().toUpperCase().equals(DeviceUuids.uuidForKind(getModel()).toString().toUpperCase())) {
                List<BluetoothGattCharacteristic> gattChars = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic chara : gattChars) {
                    if (chara.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                        // 读特征
                        readCount++;
                        connection.setNotify(chara, true);
                    } else {
                        // 写特征
                        if (!characteristics.contains(chara)) {
                            writeCount++;
                            characteristics.add(chara);
                        }
                    }
                }
            }
        }

        log("获取服务读写特征完毕，总共有" + readCount + "个读特征，" + writeCount + "个写特征");
        if (characteristics.size() > 0) {
            setState(1);
        }
    }

    /**
     * Sorts characteristics the same way but queues notify characteristics instead of enabling
     * them together. Only the first is enabled here; GattCallbackAdapter.onCharacteristicNotify
     * removes each one once it sends a packet with first byte 0x04 and third byte 0x02, enables
     * the next, and sets state 1 when the queue is empty. With no notify characteristic nothing is
     * enabled, so state 1 is not reached this way.
     */
    void collectNotifyCharacteristics(List<BluetoothGattService> gattServices) {
        log("准备获取服务读写特征");
        characteristics.clear();
        notifyCharacteristics.clear();
        if (gattServices == null) {
            log("搜索到的GattServices为空");
            return;
        }

        int readCount = 0;
        int writeCount = 0;
        for (BluetoothGattService gattService : gattServices) {
            if (gattService.getUuid().toString().toUpperCase().equals(DeviceUuids.uuidForKind(getModel()).toString().toUpperCase())) {
                List<BluetoothGattCharacteristic> gattChars = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic chara : gattChars) {
                    if (chara.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                        // 读特征
                        readCount++;
                        Log.e("rd65","charat = "+chara.getUuid().toString());
                        notifyCharacteristics.add(chara);
                    } else {
                        // 写特征
                        if (!characteristics.contains(chara)) {
                            writeCount++;
                            characteristics.add(chara);
                        }
                    }
                }
            }
        }

        // 逐个注册notify，先注册第一个
        if (notifyCharacteristics.size() > 0) {
            connection.setNotify(notifyCharacteristics.get(0), true);
        }

        log("获取服务读写特征完毕，总共有" + readCount + "个读特征，" + writeCount + "个写特征");
    }

    /**
     * Whatever the flag, the current link is disconnected and state 2 set; with false,
     * checkForReconnect then skips its connect branch.
     */
    @Override public void setAutoReconnect(boolean yes) {
        reconnectManager.setAutoReconnect(yes);
        connection.disconnect();
        setState(2);
    }

    @Override
    public void reset() {
        // The null check makes reset a no-op before init. ReconnectManager.reset turns
        // auto-reconnect off and zeroes counters, but its periodic check keeps running.
        log("调用reset(), " + connection);
        if (connection != null) {
            stopScan();
            connection.disconnect();
            connection.close();
            setState(2);
            reconnectManager.reset();
        }
    }

    @Override
    public void startScan() {
        connection.startScan();
    }

    @Override public void stopScan() {
        connection.stopScan();
    }

    @Override
    public boolean writeAck(byte[] data) {
        log("向设备写ACK包");
        // The ACK channel is the last write characteristic; with an empty list the index is -1,
        // which writeCharacteristic rejects with a false result.
        return writeCharacteristic(data, characteristics.size() - 1);
    }

    @Override public boolean writeCommand(byte[] data) {
        log("向设备写普通命令包");
        // 写特征轮循
        writeIndex++;
        // Round robin over indices 1 to size-2: with four write characteristics (ACK at 3)
        // writeIndex goes 1 to 2, then 3 wraps to 1, so commands alternate channels 2 and 1.
        if (writeIndex >= characteristics.size() - 1) {
            writeIndex = 1;
        }
        return writeCharacteristic(data, writeIndex);
    }

    private boolean writeCharacteristic(byte[] data, int index) {
        boolean flag = false;
        BtLog.pData(getTag(), "发送数据:", "通道:" + index, data.length, Arrays.toString(data));
        // The write timer is restarted on every call, before the connection and index checks, so
        // even a rejected write leaves it pending until a write success or state 2 removes it.
        handler.removeCallbacks(writeTimeoutRunnable);
        handler.postDelayed(writeTimeoutRunnable, 2000);
        if (isConnected()) {
            if (index < 0 || index >= characteristics.size()) {
                log("写特征字序号不在范围内:" + index);
            } else {
                BluetoothGattCharacteristic chara = this.characteristics.get(index);
                // A false from setValue is only logged; the write is still issued with data and
                // reported as started.
                if (!chara.setValue(data)) {
                    log("chara.setValue(data) return false");
                }
                this.connection.writeCharacteristic(chara, data);
                flag = true;
            }
        } else {
            log("蓝牙未连接，不允许写数据");
            // When not connected, the failure is reported through notifyWriteComplete(false) right
            // away and the method returns false.
            notifyWriteComplete(false);
        }
        return flag;
    }

    @Override protected synchronized void setState(int mState) {
        super.setState(mState);

        // State 2 cancels the pending write timer so it does not fire after the link has dropped.
        if (mState == 2) {
            handler.removeCallbacks(writeTimeoutRunnable);
        }

    }

    @Override public synchronized BluetoothDevice getDevice() {
        // Prefers the device of the live connection and falls back to getTargetDevice();
        // ReconnectManager reads the MAC to reconnect from here.
        BluetoothDevice device = connection == null ? null : connection.getDevice();
        return device != null ? device : getTargetDevice();
    }

    /**
     * Last command channel used; it is advanced before use, so with four write characteristics the
     * first command goes to index 2.
     */
    public int writeIndex = 1;

    @Override
    public ReconnectManager getReconnectManager() {
        return reconnectManager;
    }

    /**
     * Returns the same ReconnectManager as getReconnectManager.
     */
    @Override
    public ReconnectManager getStrategy() {
        return reconnectManager;
    }

    @Override
    public boolean write(byte[] data) {
        return writeCommand(data);
    }

    @Override
    public boolean isReady() {
        return isBluetoothEnabled();
    }

    /**
     * Logs at error level under the fixed tag "rd65", not under getTag().
     */
    void log(String log){
        Log.e("rd65",log);
    }
}
