/*
 * Search screen for K3 devices. It registers a scan callback on the BleManager3 connection, keeps
 * found devices in a list sorted by RSSI, and connects when the user taps one. Scans start on
 * create, on resume, on refresh and when Bluetooth turns on, and each is stopped after 30 seconds
 * by StopScanTask posted on handler. A connection opens VerificationCodeK3Activity with request
 * code 0, and a result of 8 from it ends this screen with result 1. A receiver for adapter state
 * changes stops scanning when Bluetooth turns off.
 */
package com.sydatix.activity.blek3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.helper.DeviceUuids;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.view.LoadingDialog;
import com.sydatix.view.RefreshableListView;

import java.util.ArrayList;
import java.util.Collections;

public class BlueToothK3SearchActivity extends LegacyActivity {
    RefreshableListView deviceListView;
    LoadingDialog loadingDialog;
    /**
     * The shared BleManager3 connection, set in onCreate and used by the callback, item click,
     * refresh and state-receiver helpers.
     */
    BleConnection bluetoothClient = null;
    K3DeviceAdapter adapter;
    /**
     * True between onResume and onPause; BluetoothPoweredOnTask only restarts scanning while it is
     * true.
     */
    boolean isResumed = false;
    /**
     * Taken from the CONNECT_TYPE extra, default 0; K3SearchCallback opens verification only when
     * it is not 1.
     */
    int connectType = 0;
    Handler searchHandler = new Handler();
    /**
     * Registered in onCreate for ACTION_STATE_CHANGED and unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);

    /**
     * Added in onCreate and again in onResume; removed on connect, back press and destroy.
     */
    BleConnection.BleConnectionListener searchCallback = new K3SearchCallback(this);
    private Runnable stopScanTask = new StopScanTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_search_cheng);
        setTitle("Search");
        initViews();
        connectType = getIntent().getIntExtra("CONNECT_TYPE", 0);
        // Must be assigned before setScanning below, which posts stopScanTask to handler.
        handler = new Handler();
        bluetoothClient = BleManager3.getInstance().getProxy();
        // Registered before the feature check; if that check finishes the activity, onDestroy
        // still removes it.
        bluetoothClient.addListener(searchCallback);
        boolean supported = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
        // Without the BLE system feature the screen finishes before the dialog, adapter and
        // receiver exist, which is why onDestroy null-checks them.
        if (!supported) {
            logMessage("系统不支持蓝牙4.0");
            Toast.makeText(this, R.string.nonsupport_bluetooth_4_0,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        loadingDialog = new LoadingDialog(this);
        adapter = new K3DeviceAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);

        // 如果没打开蓝牙
        if (!bluetoothClient.isEnabled()) {
            requestBluetoothEnable();
        }
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(new K3ItemClickListener(this));
        // 如果已经打开了蓝牙
        if (bluetoothClient.isEnabled()) {
            logMessage("蓝牙打开，直接开始搜索");
            // Starts a scan only when none is already running.
            if (!bluetoothClient.isScanning() && bluetoothClient.isEnabled()) {
                setScanning(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-adds the scan callback that K3SearchCallback removes on connect, so coming back from
        // the verification screen receives scan results again.
        bluetoothClient.addListener(searchCallback);
        isResumed = true;
        if (!bluetoothClient.isScanning()
                && bluetoothClient.isEnabled()) {
            // Clears the old results first so the list shows only devices seen in the new scan.
            adapter.clearDevices();
            adapter.notifyDataSetChanged();
            setScanning(true);
        }
    }

    // 如果BT没打开，打开它
    final void requestBluetoothEnable() {
        if (!bluetoothClient.isEnabled()) {

            logMessage("当前蓝牙未打开，请求打开蓝牙");
            // 申请打开蓝牙
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is ignored in onActivityResult. Scanning starts instead when the
            // state receiver sees STATE_ON.
            startActivityForResult(enableBtIntent, 1);
        }
    }

    public void connectDevice(BluetoothDevice device) {
        // A null device is ignored.
        if (device != null) {
            DeviceUuids.dumpDeviceUuids(device);
            // Stopping the scan also cancels its pending timeout. The connection is reset before
            // connecting by address. The loading dialog is dismissed in
            // K3SearchCallback.onConnected when connectType is not 1.
            setScanning(false);
            bluetoothClient.reset();
            bluetoothClient.connect(device.getAddress());
            loadingDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is created just before the receiver is registered, so a non-null adapter means
        // the receiver is registered; on the early-finish path neither exists.
        if (adapter != null) {
            unregisterReceiver(stateReceiver);
        }
        bluetoothClient.removeListener(searchCallback);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Also removes any pending stopScanTask so it does not run after destroy.
        setScanning(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("devlog", "requestCode = " + requestCode + " resultCode = "
                + resultCode);
        // Request 0 is the verification screen; K3VerifyCodeListener sets result 8 on a matching
        // code, and this screen passes that on as result 1.
        if ((requestCode == 0) && (resultCode == 8)) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Tears down in order: stop receiving scan results, stop scanning, drop any connection,
        // then let the activity close.
        bluetoothClient.removeListener(searchCallback);
        setScanning(false);
        bluetoothClient.disconnect();
        super.onBackPressed();
    }

    private void initViews() {
        deviceListView = (RefreshableListView) findViewById( R.id.lv_bluetooth_device_list);
        // Pull-to-refresh restarts the scan through K3RefreshListener.
        deviceListView.setOnRefreshListener(new K3RefreshListener(this));
    }

    /**
     * Starting removes any earlier stopScanTask post before posting a new one 30 s ahead, so
     * repeated starts extend the window rather than stacking stops. For example, a refresh 20 s
     * into a scan moves the stop to 50 s. Stopping removes the post, then stops the scan.
     */
    synchronized void setScanning(boolean scanning) {
        if (scanning) {
            bluetoothClient.startScan();
            handler.removeCallbacks(stopScanTask);
            handler.postDelayed(stopScanTask,
                    30000L);
        } else {
            handler.removeCallbacks(stopScanTask);
            bluetoothClient.stopScan();
        }
    }


    /**
     * Same sorted-by-RSSI list as DeviceListAdapter, but on a plain BaseAdapter with the
     * convertView tag holder pattern. Callers here call notifyDataSetChanged themselves after
     * addDevice or clearDevices.
     */
    class K3DeviceAdapter extends BaseAdapter {
        private ArrayList<K3DeviceEntry> devices;
        private LayoutInflater inflater;

        public K3DeviceAdapter() {
            super();
            devices = new ArrayList<K3DeviceEntry>();
            inflater = BlueToothK3SearchActivity.this.getLayoutInflater();
        }

        /**
         * Replaces any entry for the same device, since K3DeviceEntry equality is by device, then
         * re-sorts by descending RSSI.
         */
        public synchronized boolean addDevice(K3DeviceEntry entry) {
            devices.remove(entry);
            devices.add(entry);
            Collections.sort(devices);
            return true;
        }

        /**
         * Positions follow the sorted order, which can change on every addDevice.
         */
        public synchronized BluetoothDevice getDevice(int position) {
            return devices.get(position).device;
        }

        public synchronized void clearDevices() {
            devices.clear();
        }

        @Override
        public synchronized int getCount() {
            return devices.size();
        }

        @Override
        public synchronized Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public synchronized long getItemId(int position) {
            // The position serves as the id, so ids change when the list re-sorts.
            return position;
        }

        @Override
        public synchronized View getView(int position, View convertView,
                                         ViewGroup parent) {
            ItemViewHolder viewHolder;
            // General ListView optimization code.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_device, null);
                viewHolder = new ItemViewHolder();
                viewHolder.addressView = (TextView) convertView
                        .findViewById(R.id.device_address);
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.device_name);
                viewHolder.rssiView = (TextView) convertView
                        .findViewById(R.id.tv_rssi);
                // Storing the holder as the tag lets a recycled convertView skip findViewById.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }


            K3DeviceEntry dev = devices.get(position);

            String devName = "";
            // A null or empty name shows as Unknown device.
            if (!TextUtils.isEmpty(dev.device.getName()))
                devName = dev.device.getName();
            else
                devName = "Unknown device";
            viewHolder.nameView.setText(devName);
            viewHolder.rssiView.setText(String.valueOf(dev.rssi));
            viewHolder.addressView.setText(dev.device.getAddress());

            return convertView;
        }
    }

    /**
     * Holds the three text views of one listitem_device row.
     */
    static class ItemViewHolder {
        TextView addressView;
        TextView nameView;
        TextView rssiView;
    }

    /**
     * Equality is by device alone and ordering by RSSI alone, strongest first; for example -50
     * sorts before -80.
     */
    static class K3DeviceEntry implements Comparable {
        BluetoothDevice device;
        int rssi;

        public K3DeviceEntry(BluetoothDevice device, int rssi) {
            this.device = device;
            this.rssi = rssi;
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof K3DeviceEntry) && device.equals(((K3DeviceEntry) o).device);
        }

        @Override
        public int compareTo(Object another) {
            return compareRssi((K3DeviceEntry) another);
        }

        public int compareRssi(K3DeviceEntry another) {
            if (rssi > another.rssi)
                return -1;
            if (rssi < another.rssi)
                return 1;
            return 0;
        }
    }

    /**
     * Every message goes to the BluetoothSearchActivity log tag.
     */
    void logMessage(String msg) {
        Log.d("BluetoothSearchActivity", msg);
    }
}
