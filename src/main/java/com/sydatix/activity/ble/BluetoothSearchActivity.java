/*
 * Scans for BLE devices and connects to the first one in deviceList, while a three-step guide
 * animates on screen. onCreate gets the shared BleConnection, initialising BleManager when needed,
 * and registers the listener. It then either asks to enable Bluetooth or starts scanning and
 * schedules autoConnectTask, which rescans every 2 s until deviceList has an entry. connectDevice
 * stops scanning, connects, shows a dialog and arms a 30 s timeoutTask. Each scan is capped at 30
 * s by scanStopTask, a state receiver restarts scanning when Bluetooth turns on in the foreground,
 * and onDestroy removes every handler task.
 */
package com.sydatix.activity.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.R;
import com.sydatix.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BluetoothSearchActivity extends LegacyActivity {

    BleConnection bluetoothManager = null;
    /**
     * Set in onResume and cleared in onPause; it gates the scan restart on STATE_ON.
     */
    boolean isForeground = false;

    int connectType = 0;


    LoadingDialog pressLoadingDialog2;

    List<DeviceEntry> deviceList = new ArrayList<DeviceEntry>();

    private void logDebug(String msg) {
        Log.d(BluetoothSearchActivity.class.getSimpleName(), msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_search);
        setTitleBarColor(getResources().getColor(R.color.gray_66));
        initListeners();
        connectType = getIntent().getIntExtra("CONNECT_TYPE", 0);
        // The handler must exist before the tasks below are posted to it.
        handler = new Handler();

        // With no proxy yet, BleManager is initialised with "K1" and the proxy is fetched again.
        bluetoothManager = BleManager.getInstance().getProxy();
        if (bluetoothManager == null) {
            BleManager.getInstance().init(this, "K1", null);
            bluetoothManager = BleManager.getInstance().getProxy();
        }
        bluetoothManager.addListener(bluetoothCallback);

        // Without BLE support the screen closes before the receiver is registered; onDestroy
        // unregisters only under the same check, so register and unregister stay paired.
        if (!DeviceUtils.hasBluetoothLe()) {
            logDebug("系统不支持蓝牙4.0");
            Toast.makeText(this, R.string.nonsupport_bluetooth_4_0, Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {

            pressLoadingDialog2 = new LoadingDialog(this);
            pressLoadingDialog2.setCancelable(false);

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(stateReceiver, filter);
            // The guide animation starts whatever the Bluetooth state is.
            handler.post(searchStepTask);
            // With Bluetooth off, scanning is not started here; it starts from the STATE_ON
            // broadcast once the user enables it.
            if (!bluetoothManager.isBluetoothEnabled()) {

                bindViews();
            } else {
                if (bluetoothManager.isBluetoothEnabled()) {
                    logDebug("蓝牙打开，直接开始搜索");
                    if (!bluetoothManager.isScanning()) {
                        if (bluetoothManager.isBluetoothEnabled()) {
                            setScanning(true);
                        }
                    }
                }
                // The first connect attempt runs 2 s after scanning begins.
                handler.postDelayed(autoConnectTask, 2000);
                Log.d("rd62", "bluetoothsearch oncreate");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-reconnect is turned off so the manager doesn't reconnect on its own while this
        // screen chooses a device.
        bluetoothManager.getAutoConnector().setAutoReconnect(false);
        bluetoothManager.addListener(bluetoothCallback);
        isForeground = true;
        if (!bluetoothManager.isScanning()) {
            if (bluetoothManager.isBluetoothEnabled()) {
                setScanning(true);
            }
        }
    }

    private void bindViews() {
        if (!bluetoothManager.isBluetoothEnabled()) {
            logDebug("当前蓝牙未打开，请求打开蓝牙");
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        }
    }

    public void connectDevice(BluetoothDevice device) {
        if (device != null) {
            // 连接设备
            setScanning(false);
            bluetoothManager.getAutoConnector().setAutoReconnect(false);
            bluetoothManager.connect(device.getAddress());
            pressLoadingDialog2.show();
            // If still pending after 30 s, timeoutTask shows a timeout, disconnects and closes the
            // screen.
            handler.postDelayed(timeoutTask, 30 * 1000);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener and every posted task keeps callbacks from reaching a destroyed
        // activity.
        bluetoothManager.removeListener(bluetoothCallback);
        if (pressLoadingDialog2 != null && pressLoadingDialog2.isShowing()) {
            pressLoadingDialog2.dismiss();
        }
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(autoConnectTask);
        handler.removeCallbacks(searchStepTask);

        // Make sure we're not doing discovery anymore
        if (DeviceUtils.hasBluetoothLe()) {
            unregisterReceiver(stateReceiver);
            setScanning(false);
        }
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF);
                logDebug("蓝牙状态变化，state == " + state);
                if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    logDebug("蓝牙正在打开");
                } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    logDebug("蓝牙正在关闭");
                    setScanning(false);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    logDebug("蓝牙成功关闭");
                } else if (state == BluetoothAdapter.STATE_ON) {
                    // Work is posted to the handler, so the scan restart and a fresh 2 s
                    // auto-connect run after the broadcast returns, and only while in the
                    // foreground.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            logDebug("蓝牙成功打开");
                            if (isForeground) {
                                setScanning(true);
                                handler.removeCallbacks(autoConnectTask);
                                handler.postDelayed(autoConnectTask, 2000);
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("avery", "requestCode = " + requestCode + " resultCode = "
                + resultCode);

        // Result 8 from request 0 is passed on to this screen's caller. Result 0 from request 0
        // closes the screen and drops the connection. The enable-Bluetooth request (code 1) is not
        // handled here; the STATE_ON broadcast covers it.
        if (requestCode == 0 && resultCode == 8) {
            setResult(8);
            finish();
        } else if (requestCode == 0 && resultCode == 0) {
            finish();
            bluetoothManager.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back stops scanning and drops any connection before the screen closes.
        bluetoothManager.removeListener(bluetoothCallback);
        setScanning(false);
        bluetoothManager.disconnect();
        super.onBackPressed();
    }

    /**
     * With Bluetooth on, this clears deviceList, drops the connection and starts a fresh scan;
     * with it off, it asks the user to enable it instead.
     */
    final void refreshDevices() {
        logDebug("开始刷新");
        if (!bluetoothManager.isBluetoothEnabled()) {

            bindViews();
        } else {
            deviceList.clear();
            bluetoothManager.disconnect();
            setScanning(true);
        }
    }

    private void initListeners() {
    }

    private Runnable scanStopTask = new Runnable() {
        public void run() {
            bluetoothManager.stopScan();
        }
    };

    /**
     * Each start resets the 30 s stop timer. For example, starts at 0 s and 20 s stop the scan at
     * 50 s.
     */
    private synchronized void setScanning(boolean scanning) {
        if (scanning) {
            bluetoothManager.startScan();
            handler.removeCallbacks(scanStopTask);
            handler.postDelayed(scanStopTask, 30 * 1000);
        } else {
            handler.removeCallbacks(scanStopTask);
            bluetoothManager.stopScan();
        }
    }

    BleConnection.BleConnectionListener bluetoothCallback = new BleSearchCallback(this);

    /**
     * Index 0 shows the second frame with its second item, 1 shows the second frame with its first
     * item, and 2 shows the first frame; other values change nothing.
     */
    final void showStep(int index) {
        RelativeLayout the_first_frame = (RelativeLayout) findViewById(R.id.rv_the_first_frame);
        RelativeLayout the_second_frame = (RelativeLayout) findViewById(R.id.rv_the_second_frame);
        LinearLayout the_firstItem_frame = (LinearLayout) findViewById(R.id.lv_the_firstItem_frame);
        LinearLayout the_secondItem_frame = (LinearLayout) findViewById(R.id.lv_the_secondItem_frame);

        switch (index) {
            case 0:
                the_first_frame.setVisibility(View.GONE);
                the_second_frame.setVisibility(View.VISIBLE);

                the_firstItem_frame.setVisibility(View.GONE);
                the_secondItem_frame.setVisibility(View.VISIBLE);


                break;

            case 1:
                the_first_frame.setVisibility(View.GONE);
                the_second_frame.setVisibility(View.VISIBLE);

                the_firstItem_frame.setVisibility(View.VISIBLE);
                the_secondItem_frame.setVisibility(View.GONE);
                break;

            case 2:
                the_first_frame.setVisibility(View.VISIBLE);
                the_second_frame.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }

    /**
     * The guide shows steps 0, 1 and 2 at 0 s, 4 s and 8 s, then stops rescheduling.
     */
    int searchStep = 0;
    private Runnable searchStepTask = new Runnable() {

        @Override
        public void run() {
            showStep(searchStep);
            searchStep++;
            if (searchStep <= 2) {
                handler.postDelayed(this, 4000);
            }

        }
    };

    Runnable autoConnectTask = new Runnable() {

        @Override
        public void run() {
            Log.d("rd62", "auto search");
            // The condition reduces to a non-empty list, and the first entry is used. Otherwise
            // each retry clears the list and rescans, then tries again in 2 s.
            if (deviceList.size() == 1 || deviceList.size() > 0) {
                BluetoothDevice device = deviceList.get(0).device;
                connectDevice(device);

            } else {
                refreshDevices();
                handler.postDelayed(this, 2000);
            }
        }
    };

    Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(BluetoothSearchActivity.this, "Time out!", Toast.LENGTH_LONG).show();
            bluetoothManager.disconnect();
            finish();
        }
    };
}
