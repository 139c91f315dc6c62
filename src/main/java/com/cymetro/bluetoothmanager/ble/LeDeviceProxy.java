/*
 * Connection proxy that uses classic Bluetooth discovery and BluetoothConnection.
 * connectWithContext has to run first, because it creates the connection, registers the discovery
 * receiver and builds the ReconnectManager that connect, setAutoReconnect and release rely on.
 * Writes go through sendData, which arms a 5-second timeout on the shared handler. A write result
 * arriving through ClassicCallbackAdapter cancels that timeout; otherwise ScanTimeoutTask reports
 * it. Discovery broadcasts and bonded devices are both reported through notifyDeviceFound.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.cymetro.bluetoothmanager.helper.BtLog;
import com.cymetro.bluetoothmanager.manager.BleManagerBase;

public class LeDeviceProxy extends BleConnection {

    private BluetoothConnection connection;
    private ReconnectManager helper;
    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothConnection.ConnectionListener listener = new ClassicCallbackAdapter(this);

    /**
     * Shared with ClassicCallbackAdapter, which removes it from the handler when a write result
     * arrives.
     */
    Runnable timeoutTask = new ScanTimeoutTask(this);

    private BroadcastReceiver receiver = new DiscoveryReceiver(this);

    /**
     * Device manager consulted by ClassicDataTask before incoming data is forwarded.
     */
    final BleManagerBase callback;

    public LeDeviceProxy(String mac, BleManagerBase callback) {
        super(mac);
        this.callback = callback;
    }

    @Override
    public boolean connectWithContext(Context context) {
        //初始化连接
        boolean ok = true;
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a default adapter nothing is set up: connection, receiver registration and
        // helper are skipped, and false is returned.
        if (this.adapter == null) {
            ok = false;
        } else {
            connection = new BluetoothConnection(listener);
            //广播接收
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.device.action.FOUND");
            filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
            filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            this.context.registerReceiver(receiver, filter);
            connection.setAutoBond(true);
            // The helper receives the same handler, so its timers run on the same thread as the
            // tasks posted here.
            helper = new ReconnectManager(context, this, handler);
            helper.setNeedScan(true);
            helper.register();
        }
        return ok;
    }

    @Override
    public boolean connect(String mac) {
        helper.setAutoReconnect(true);
        // Auto-reconnect and the connect timeout are armed before the state is set to 3 and the
        // connect attempt starts.
        helper.scheduleConnectTimeout();

        setState(3);
        return connection.connect(mac);
    }

    @Override
    public void setAutoReconnect(boolean value) {
        helper.setAutoReconnect(value);

        // Whatever value is passed, the state is set to 2 and the current connection is dropped.
        setState(2);
        connection.disconnect();
    }

    @Override
    public void release() {
        disconnect();
        stopScan();
        helper.reset();
    }

    @Override
    public void startScan() {
        BtLog.pScan(getTag(), "扫描", "start");
        // Cancelling first restarts discovery if it is already running. Bonded devices are then
        // reported at once with rssi -1 and no scan record.
        adapter.cancelDiscovery();
        adapter.startDiscovery();
        for (BluetoothDevice mt : adapter.getBondedDevices()) {
            notifyDeviceFound(mt, -1, null);
        }
    }

    @Override
    public void stopScan() {
        BtLog.pScan(getTag(), "扫描", "stop");
        adapter.cancelDiscovery();
    }

    @Override
    public boolean sendData(byte[] data) {
        // Null data throws here, before any timeout is armed.
        BtLog.pData(getTag(), "发送数据:", data.length, java.util.Arrays.toString(data));
        // Removing before posting keeps a single timeout pending: two writes 3 s apart time out 5
        // s after the second write, not after the first.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 5000);
        return connection.write(data);
    }

    @Override
    public boolean write(byte[] data) {
        return sendData(data);
    }

    @Override
    public BluetoothDevice getDevice() {
        BluetoothDevice device = connection == null ? null : connection.getDevice();
        // Falls back to getTargetDevice when no connection exists yet or the connection has no
        // device.
        return device != null ? device : getTargetDevice();
    }

    @Override
    public ReconnectManager getStrategy() {
        return helper;
    }

    @Override
    public boolean isDiscovering() {
        return adapter.isDiscovering();
    }

    @Override
    public boolean isReady() {
        // Unlike isDiscovering, this returns false instead of failing when connectWithContext has
        // not run or found no adapter.
        return null != adapter && adapter.isEnabled();
    }
}
