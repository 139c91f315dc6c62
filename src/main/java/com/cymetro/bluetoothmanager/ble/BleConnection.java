/*
 * Base for device connections that turns state changes and received data into listener callbacks
 * on the main thread. Subclasses call setState and the notify methods. Each notify method logs and
 * posts a runnable to the main-looper handler. The runnables walk the listener list while holding
 * the same "DeviceProxy" string lock that addListener and removeListener take. The constructor's
 * argument is a device kind, and the MAC is kept apart in deviceAddress. Many public methods are
 * aliases that forward to write, getState, getDevice, getStrategy or setAutoReconnect.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.BtLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BleConnection implements DeviceApi {
    // listeners may leave (or join) while an event is handed round: each round goes over a snapshot
    List<BleConnectionListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<BleConnectionListener>();
    /**
     * Bound to the main looper, so every callback posted by the notify methods runs on the main
     * thread, after the posting call has returned.
     */
    protected Handler handler;
    private String address;
    /** MAC of the device to (re)connect to, set before the first connect. */
    private String deviceAddress;
    /**
     * Holds one of the STATE_ constants below and is read and written only in synchronized
     * methods.
     */
    private int state = STATE_DISCONNECTED;

    /**
     * @param address the device kind ("K1", "K3", "SCALE"); the MAC is set later.
     */
    public BleConnection(String address) {
        this.handler = new Handler(Looper.getMainLooper());
        this.address = address;
    }

    //region listener

    public synchronized void addListener(BleConnectionListener listener) {
        // String literals are interned, so this lock is shared by every BleConnection and by the
        // notifier runnables, and adding waits while any notify round holds it. The contains check
        // keeps a listener from being added twice, so it gets each event once.
        synchronized ("DeviceProxy") {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public synchronized void removeListener(BleConnectionListener listener) {
        synchronized ("DeviceProxy") {
            listeners.remove(listener);
        }
    }

    public void registerListener(BleConnectionListener listener) {
        addListener(listener);
    }

    public void setListener(BleConnectionListener listener) {
        addListener(listener);
    }

    public void unregisterListener(BleConnectionListener listener) {
        removeListener(listener);
    }

    protected void notifyConnected() {
        BtLog.pState(getTag(), "连接成功");
        handler.post(new ConnectedNotifier(this));
    }

    protected void notifyDisconnected() {
        BtLog.pState(getTag(), "连接断开");
        handler.post(new DisconnectedNotifier(this));
    }

    protected void notifyConnecting() {
        BtLog.pState(getTag(), "连接中...");
        handler.post(new ConnectingNotifier(this));
    }

    /**
     * The array is passed on here without a copy, so changing it before the posted runnable runs
     * would change what listeners see.
     */
    protected void notifyDataReceived(byte[] newBuffer) {
        BtLog.pData(getTag(), "接收到:", newBuffer.length, Arrays.toString(newBuffer));
        handler.post(new NotifyDataRunnable(this, newBuffer));
    }

    protected void notifyWriteComplete(boolean success) {
        BtLog.pData(getTag(), "写入完成", "success:" + success);
        handler.post(new NotifyStateRunnable(this, success));
    }

    protected void notifyWriteTimeout() {
        BtLog.pData(getTag(), "写入超时");
        handler.post(new NotifyDisconnectRunnable(this));
    }

    protected void notifyDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BtLog.pScan(getTag(), "发现设备", device.getAddress(), device.getName(), rssi);
        handler.post(new NotifyDeviceFoundRunnable(this, device, rssi, scanRecord));
    }

    //endregion


    //region 状态转换
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_CONNECTING = 3;

    public synchronized int getState() {
        return state;
    }

    public boolean isConnected() {
        return getState() == STATE_CONNECTED;
    }

    public boolean isConnectOk() {
        return isConnected();
    }

    public int getConnectionState() {
        return getState();
    }

    public boolean isConnecting() {
        return getState() == STATE_CONNECTING;
    }

    public boolean isDisconnected() {
        return getState() == STATE_DISCONNECTED;
    }

    /**
     * Only one of the three checks can match, so a value of 1, 2 or 3 posts exactly one callback
     * and any other value posts none. Setting the same state twice posts its callback twice.
     * Because delivery is posted, a listener may already see a later state from getState.
     */
    protected synchronized void setState(int state) {
        this.state = state;
        if (isConnected()) {
            notifyConnected();
        }
        if (isDisconnected()) {
            notifyDisconnected();
        }
        if (isConnecting()) {
            notifyConnecting();
        }
    }

    public String getAddress() {
        return address;
    }

    /** The device kind given to the constructor. */
    public String getDeviceName() {
        return address;
    }

    public String getModel() {
        return address;
    }

    public String getDeviceType() {
        return address;
    }

    /** The bands (K1, K3) are found again by scanning when they drop. */
    public boolean isBandDevice() {
        // The match is exact and case-sensitive, so "k1" or a null kind gives false.
        return "K1".equals(address) || "K3".equals(address);
    }

    public void setDeviceAddress(String mac) {
        this.deviceAddress = mac;
    }

    public void setAddress(String mac) {
        setDeviceAddress(mac);
    }

    /** The device set by setDeviceAddress, or null. */
    protected BluetoothDevice getTargetDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (TextUtils.isEmpty(deviceAddress) || adapter == null) {
            return null;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC, and that is not
        // caught here.
        return adapter.getRemoteDevice(deviceAddress);
    }

    public BluetoothDevice getBluetoothDevice() {
        return getDevice();
    }

    public BluetoothDevice getConnectedDevice() {
        return getDevice();
    }

    public abstract boolean connect(String mac);

    /**
     * Does nothing and returns false here, and init and setContext both end here, so a subclass
     * must override it for either of them to act.
     */
    public boolean connectWithContext(Context context) {
        return false;

    }

    public boolean init(Context context) {
        return connectWithContext(context);
    }

    public void setContext(Context context) {
        init(context);
    }

    /**
     * Here disconnecting only turns auto reconnect off, and release and reset both end here as
     * well.
     */
    public void disconnect() {
        setAutoReconnect(false);
    }
    //endregion

    public abstract boolean write(byte[] buffer);

    public boolean writeData(byte[] data) {
        return write(data);
    }

    public boolean writeAck(byte[] data) {
        return write(data);
    }

    public boolean writeCommand(byte[] data) {
        return write(data);
    }

    public boolean sendData(byte[] data) {
        return write(data);
    }

    public abstract boolean isReady();

    public boolean isBluetoothEnabled() {
        return isReady();
    }

    public boolean isEnabled() {
        return isBluetoothEnabled();
    }

    public boolean isDiscovering() {
        return false;
    }

    public boolean isScanning() {
        return isDiscovering();
    }

    public boolean isScanSuppressed() {
        return false;
    }

    public void stop() {
        stopScan();
    }

    public void release() {
        disconnect();
    }

    public void reset() {
        release();
    }

    public void setAutoConnect(boolean autoConnect) {
        setAutoReconnect(autoConnect);
    }

    public ReconnectManager getReconnectManager() {
        return getStrategy();
    }

    public ReconnectManager getConnectTimer() {
        return getStrategy();
    }

    public ReconnectManager getAutoConnector() {
        return getStrategy();
    }

    public boolean isReconnectable() {
        // A null strategy gives false.
        return getStrategy() != null && getStrategy().isAutoReconnect();
    }

    public abstract BluetoothDevice getDevice();

    public synchronized boolean hasSavedConfig() {
        // Looks up by the device kind from getAddress, not by the MAC, and a null or empty content
        // type counts as no saved config.
        return !TextUtils.isEmpty(BleSettings.getInstance().getContentType(getAddress()));
    }

    /**
     * Builds the tag from the exact runtime class and the kind, so a BleDeviceProxy for "K1" gives
     * "BLE.K1". A subclass of either proxy fails the equals test and falls back to its simple
     * name.
     */
    protected String getTag() {
        //todo 这里不合理. 理想上需要子类自己去重写
        String type = getClass().equals(LeDeviceProxy.class) ? "BT" :
                getClass().equals(BleDeviceProxy.class) ? "BLE" : getClass().getSimpleName();
        return type + "." +
                getAddress();
    }

    /**
     * The notify methods post these callbacks, so they arrive on the main thread.
     */
    public static interface BleConnectionListener {
        /**
         * 连接成功
         */
        void onConnected(BleConnection connection);

        /**
         * 连接断开
         *
         * @param connection
         */
        void onDisconnected(BleConnection connection);

        /**
         * 连接中
         *
         * @param connection
         */
        void onConnecting(BleConnection connection);

        void onWriteComplete(BleConnection connection, boolean success);

        void onWriteTimeout(BleConnection connection);

        void onDataReceived(BleConnection connection, byte[] newBuffer);

        /**
         * Gives every callback an empty body, so a listener can override only the ones it needs.
         */
        public static class DeviceListenerAdapter implements BleConnectionListener {
            @Override
            public void onDataReceived(BleConnection connection, byte[] newBuffer) {

            }

            @Override
            public void onDisconnected(BleConnection connection) {

            }

            @Override
            public void onConnecting(BleConnection connection) {

            }

            @Override
            public void onConnected(BleConnection connection) {

            }

            @Override
            public void onWriteComplete(BleConnection connection, boolean success) {

            }

            @Override
            public void onWriteTimeout(BleConnection connection) {

            }

            @Override
            public void onDeviceFound(BleConnection leDeviceProxy, BluetoothDevice device, int rssi, byte[] scanRecord) {

            }
        }

        void onDeviceFound(BleConnection leDeviceProxy, BluetoothDevice device, int rssi, byte[] scanRecord);
    }

    public abstract ReconnectManager getStrategy();
}
