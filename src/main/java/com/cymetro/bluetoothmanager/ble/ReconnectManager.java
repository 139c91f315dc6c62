/*
 * Keeps a BLE proxy connected by running a periodic check on the shared handler: each run either
 * scans for the device or reconnects to its MAC, then reschedules itself with a delay that grows
 * with the number of attempts. BluetoothStateReceiver, ReconnectStateListener and the timeout
 * runnables update the package-private counters and the needScan flag that steer the next check.
 * register must be called after construction to start the loop and receive adapter and listener
 * events.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cymetro.bluetoothmanager.helper.BtLog;

public
class ReconnectManager {
    BleConnection proxy;
    private final Context context;
    Handler handler;
    /**
     * Upper bounds for scanCount, paired by index with reconnectDelays; the last bound is
     * Integer.MAX_VALUE so every count finds a slot.
     */
    private final int[] scanIntervals   = new int[]{30, 40, 45, Integer.MAX_VALUE};
    private final int[] reconnectDelays = new int[]{2000, 10000, 30000, 30000};
    boolean needScan = false;
    private boolean autoReconnect = false;
    /**
     * Connect timeout in ms; ConnectTimeoutRunnable raises it by 2000 per timeout and wraps it
     * back to 13000 above 20000.
     */
    int connectTimeoutMs = 13 * 1000;
    long lastConnectTime = -1;
    /**
     * Raised by ReconnectStateListener.onConnecting and zeroed on connect; at 5 or more,
     * checkForReconnect drops any scan request.
     */
    int connectingCount = 0;
    /**
     * Attempts since the last startContinuousReconnect; each scan start or connect call adds one,
     * and it selects the retry delay.
     */
    private int scanCount = 0;

    int connectTimeoutCount = 0;
    int scanTimeoutCount = 0;

    Runnable connectTimeoutRunnable = new ConnectTimeoutRunnable(this);
    Runnable scanTimeoutRunnable = new ScanTimeoutRunnable(this);
    Runnable reconnectCheckRunnable = new ReconnectCheckRunnable(this);

    private final BleConnection.BleConnectionListener.DeviceListenerAdapter stateListener = new ReconnectStateListener(this);

    private BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);

    /**
     * Only setNeedScan changes this; while false, a pending scan request is dropped in favour of a
     * reconnect by MAC.
     */
    private boolean needScanFlag = true;

    public ReconnectManager(Context context, BleConnection proxy, Handler handler){
       this.context = context;
       this.proxy = proxy;
        this.handler = handler;
    }

    void logReconnect(Object... msg){
        BtLog.ppByTag("Reconnect."+proxy.getTag(), msg);
    }

    /**
     * Removing before posting keeps at most one pending connect timeout, so each call restarts the
     * full window.
     */
    void scheduleConnectTimeout(){
        handler.removeCallbacks(connectTimeoutRunnable);
        handler.postDelayed(connectTimeoutRunnable, connectTimeoutMs);
    }

    /**
     * Called from BleDeviceProxy.init; posting the check with no delay makes the first reconnect
     * check run right away.
     */
    public void register(){

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("ACTION_APP_DID_ENTER_FOREGROUND");
        context.registerReceiver(stateReceiver, filter);

        proxy.addListener(this.stateListener);

        connectingCount = 0;
        handler.post(reconnectCheckRunnable);
    }

    /**
     * Only turns auto-reconnect off and clears counters; the periodic check keeps running, and its
     * connect branch does nothing until auto-reconnect is set again.
     */
    void reset(){
        autoReconnect = false;
        connectingCount = 0;
        scanTimeoutCount = 0;
    }


    @Deprecated
    public void setNeedScan(boolean needScan ) {
        needScanFlag = needScan;
    }

    /**
     * Order matters: the adapter must be on, and the connectingCount and needScanFlag rules may
     * cancel a requested scan before the branch is chosen.
     */
    public void checkForReconnect() {
        if (!this.proxy.isBluetoothEnabled()) {
            logReconnect("checkForReconnect 蓝牙未打开");
            return;
        }

        if (connectingCount >= 5) {
            logReconnect("'连接中'状态到达五次以上(" + connectingCount + ")");
            needScan = false;
        }

        if (needScan && !needScanFlag) {
            logReconnect("未开启重连时扫描功能, 故置needScan为false");
            needScan = false;
        }

        // The scan branch is taken only for band devices; other devices go to the MAC reconnect
        // branch, where needScan is ignored.
        if (needScan && proxy.isBandDevice()) {
            logReconnect("需要扫描，开始检查扫描");

            if (proxy.isScanning()) {
                logReconnect("正在扫描。。。");
                return;
            }

            scanCount++;
            if (proxy.isScanning()) {
                proxy.stopScan();
            }

            // A scan starts only when not connected; it sets state 3 and arms a 20 s scan timeout
            // that a matching scan result or a connect removes.
            if (!proxy.isConnected()) {
                resetScanState();
                proxy.setState(3);
                scanTimeoutCount++;


                proxy.startScan();
                handler.removeCallbacks(scanTimeoutRunnable);
                handler.postDelayed(scanTimeoutRunnable, 20000);
            }

        } else {
            // Without a known device address there is nothing to reconnect to, so the check ends
            // here.
            if (proxy.getDevice() == null ||
                    TextUtils.isEmpty(proxy.getDevice().getAddress())) {
                logReconnect("重连", "device为空", proxy.getDevice());
                return;
            }

            String mac = proxy.getDevice().getAddress();
            logReconnect("blewrapper中的mac：" + mac);

            // Connects only when not connected, not connecting, not scanning and auto-reconnect is
            // on; connect then arms its own timeout.
            if (proxy.isConnected()) {
                logReconnect("当前已经成功连接，不需要重连");
            } else if (proxy.isConnecting()) {
                logReconnect("正在连接，不需要重连");
            } else if (proxy.isScanning()) {
                logReconnect("当前正在扫描,不需要重连");
            } else if (!isAutoReconnect()) {
                logReconnect("isNeedAutoReconnect == false");
            } else {
                scanCount++;
                logReconnect("开始重连 connect:" + mac);
                proxy.connect(mac);
            }
        }

    }


    final void resetScanState() {
    }

    /**
     * Resetting scanCount brings the next delay back to the 2000 ms tier; the check is
     * rescheduled, not run at once.
     */
    public void startContinuousReconnect() {
        logReconnect("initContinusConnectTime");
        scanCount = 0;
        handler.removeCallbacks(reconnectCheckRunnable);
        handler.postDelayed(reconnectCheckRunnable, computeReconnectDelay());
    }

    /**
     * Connected: 5 minutes. Otherwise the first tier whose bound is not below scanCount wins: 0 to
     * 30 gives 2000 ms, 31 to 40 gives 10000 ms, 41 and above give 30000 ms. For example scanCount
     * 35 stops at index 1 and returns 10000.
     */
    final int computeReconnectDelay() {
        int delay;
        if (proxy.isConnected()) {
            delay = 5 * 60 * 1000;
        } else {
            int i;
            for (i = 0; i < scanIntervals.length; ++i) {
                if (scanCount <= scanIntervals[i]) {
                    break;
                }
            }
            delay = reconnectDelays[Math.min(i, reconnectDelays.length -1)];
        }

        if ("K3".equals(proxy.getModel())){
            Log.e("liu", "isband="+proxy.isBandDevice());
        }

        logReconnect(String.format("Times:%s, 间隔:%s", scanCount, delay));

        return delay;
    }

    /**
     * Synchronized with setAutoReconnect so a flag written on one thread is seen by a check
     * running on another.
     */
    public synchronized boolean isAutoReconnect() {
        return autoReconnect;
    }

    public synchronized void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

}
