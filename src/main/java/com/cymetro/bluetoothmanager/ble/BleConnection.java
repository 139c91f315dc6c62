package com.cymetro.bluetoothmanager.ble;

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

/**
 * Holds the connection state and hands events to listeners on the main thread.
 */
public abstract class BleConnection implements DeviceApi {
    List<BleConnectionListener> listeners = new ArrayList<BleConnectionListener>();
    protected Handler handler;
    private String address;
    private int state = STATE_DISCONNECTED;

    public BleConnection(String address) {
        this.handler = new Handler(Looper.getMainLooper());
        this.address = address;
    }

    //region listener

    public synchronized void addListener(BleConnectionListener listener) {
        // The string literal is interned, so this one lock is shared by every BleConnection and
        // every notifier. Listener changes never interleave with a notification loop, and
        // duplicates are ignored.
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

    /**
     * Notifications are posted, so listeners run later on the main thread in post order, even when
     * the state is set from another thread.
     */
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

    public boolean isConnecting() {
        return getState() == STATE_CONNECTING;
    }

    public boolean isDisconnected() {
        return getState() == STATE_DISCONNECTED;
    }

    /**
     * Notifies on every call, even when the state is unchanged. Each of the three known states
     * fires its own notifier, and any other value fires none.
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

    public abstract boolean connect();

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean connectWithContext(Context context) {
        return false;

    }

    /**
     * The base only turns off auto-reconnect; closing the link is left to subclasses.
     */
    public void disconnect() {
        setAutoReconnect(false);
    }
    //endregion

    public abstract boolean write(byte[] buffer);

    public abstract boolean isReady();

    public abstract BluetoothDevice getDevice();

    /**
     * True only when a non-empty content type is saved for this address.
     */
    public synchronized boolean hasSavedConfig() {
        return !TextUtils.isEmpty(BleSettings.getInstance().getContentType(getAddress()));
    }

    /**
     * Gives "BT.<address>" for LeDeviceProxy, "BLE.<address>" for BleDeviceProxy, and the simple
     * class name otherwise. Classes are matched exactly, so subclasses of these two fall back to
     * their own name.
     */
    protected String getTag() {
        //todo 这里不合理. 理想上需要子类自己去重写
        String type = getClass().equals(LeDeviceProxy.class) ? "BT" :
                getClass().equals(BleDeviceProxy.class) ? "BLE" : getClass().getSimpleName();
        return type + "." +
                getAddress();
    }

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
         * No-op implementation so a listener overrides only the callbacks it needs.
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
