/*
 * Scans for BLE scales, lists the devices it accepts and connects to the one the user taps, using
 * the BleConnection proxy shared through the BleManager2 singleton. Helper classes keep a
 * back-reference to this activity. ScanCallback fills deviceAdapter, ScanRefreshListener and
 * BluetoothStateReceiver restart scans, and ScanTimeoutTask ends each scan after 30 seconds. After
 * connecting, bus events decide the outcome: either user info is sent directly or
 * VerificationCodeChengActivity is opened, and event 145 saves the address and closes with result
 * 1.
 */
package com.sydatix.activity.bluetoothcheng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.ble.BleDeviceProxy;
import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.Send_Quad_Params_Struct;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.DebugHelper;
import com.cymetro.bluetoothmanager.manager.BleManager2;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.ble.DeviceListAdapter;
import com.sydatix.view.LoadingDialog;
import com.sydatix.view.RefreshableListView;

@SuppressLint("NewApi")
public class BluetoothSearchChengActivity extends LegacyActivity{
	RefreshableListView listView;
    LoadingDialog loadingDialog;
    DeviceListAdapter deviceAdapter;
    private ImageView animImage;
    Handler uiHandler=new Handler();
    BleConnection proxy = null;
	
	private Runnable scanTimeoutTask = new ScanTimeoutTask(this);
	private BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_search_cheng);
        setTitle(getString(R.string.search_bluetooth_scale));
        initViews();
        handler=new Handler();
        // The manager is initialised with the "SCALE" tag, and the proxy read again, only when no
        // proxy exists yet.
        proxy = BleManager2.getInstance().getProxy();
        if(proxy == null) {
        	BleManager2.getInstance().init(this,"SCALE", null);
        	proxy = BleManager2.getInstance().getProxy();
        }
        proxy.addListener(callback);
        
		if (!DeviceUtils.hasBluetoothLe()) {
			showStatus("系统不支持蓝牙4.0");
			Toast.makeText(this, "蓝牙不支持", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			loadingDialog = new LoadingDialog(this);
			deviceAdapter = new DeviceListAdapter();
			// If Bluetooth is off, the user is asked to enable it; scanning then starts from
			// onResume or from ReceiverPostTask once the adapter reports STATE_ON.
			if (!proxy.isBluetoothEnabled()) {
				bindViews();
			}
			listView.setAdapter(this.deviceAdapter);
			listView.setOnItemClickListener(new DeviceClickListener(this));
		}
    }
    
    @Override
    public void onEventMainThread(EventMessage msg){
        super.onEventMainThread(msg);
        // Event 144 carries a DeviceInfo2 in obj, and the scan listener is detached before it is
        // checked.
        if(msg.what == 144){
        	proxy.removeListener(callback);
        	if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
				}
        	DeviceInfo2 info=(DeviceInfo2) msg.obj;
        	// Flags are compared as a string, e.g. flags 57 gives "57" and matches only a current
        	// user id of "57". A match where devOwned is non-zero skips code entry; anything else
        	// opens the code-entry screen.
        	String user_id=info.getFlags()+"";
        	Log.d("liu", "user_id="+user_id+"   App.getMyUserId()="+App.currentUserId());
        	if(user_id!=null&&user_id.equals(App.currentUserId())&&App.getCurrentUser().getDevOwned() !=0){
        		BleManager2.getInstance().getCommandSender().sendUserInfo(new  Send_Quad_Params_Struct(2,0,Integer.valueOf(App.currentUserId()),0),true);
        	}else{
				Intent intent = new Intent(this, VerificationCodeChengActivity.class);
				startActivityForResult(intent, 0);
			}
        }else if(msg.what == 145){
        	BluetoothDevice device = proxy.getDevice();
			if(device != null)
			BleSettings.getInstance().saveAddress(device.getAddress(), "SCALE");
        	setResult(1);
			finish();
			}
    }

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(stateReceiver, intentFilter);
		proxy.addListener(callback);
		resumed = true;
		// A rescan happens only when there is no live connection and Bluetooth is on, and stale
		// entries are cleared first.
		if (!proxy.isConnected() && proxy.isBluetoothEnabled()) {
			Log.d("liu", proxy.getConnectionState() + "=lianjiezhuangt");
			deviceAdapter.clearDevices();
			deviceAdapter.notifyDataSetChanged();
			setScanning(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Pairs with the registration in onResume. Unregistering a receiver that is not registered
		// throws, so the two calls must stay balanced.
		unregisterReceiver(stateReceiver);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		proxy.removeListener(callback);
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (DeviceUtils.hasBluetoothLe()) {
			setScanning(false);
		}
	};
    
	// 打开蓝牙
	final void bindViews() {
		if (!proxy.isBluetoothEnabled()) {
			showStatus("当前蓝牙未打开，请求打开蓝牙");
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
	}

	/**
	 * Stops scanning, drops any existing link and connects by address. The dialog stays up until
	 * event 144 or onDestroy dismisses it. A null device is ignored.
	 */
	public void connectDevice(BluetoothDevice device) {
		if (device != null) {
			setScanning(false);
			boolean debugLog = proxy instanceof BleDeviceProxy;
			DebugHelper.debugLog(debugLog, "");
			proxy.disconnect();
			proxy.connect(device.getAddress());
			loadingDialog.show();
		}
	}

	void showStatus(String info){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("ming", "requestCode = "+requestCode+" resultCode = "+resultCode);
		// 1002 is the result the code-entry screen sets after a match. It is checked before the
		// request code, so it closes this screen with result 1 whatever the request was.
		if(resultCode == 1002){
			setResult(1);
			finish();
		}else{
			// Declining the enable prompt stops the proxy and leaves the screen.
			if (requestCode == REQUEST_ENABLE_BT
					&& resultCode == Activity.RESULT_CANCELED) {
				if(proxy != null)
					proxy.stop();
				finish();
				return;
			}
		}
	}

	@Override
	public void onBackPressed() {
		Log.d("liu", "onBackPressed");
		proxy.removeListener(callback);
		setScanning(false);
		proxy.stop();
		super.onBackPressed();
	}

    
	private static final int REQUEST_ENABLE_BT = 1;
	boolean resumed = false;
	private void initViews() {
		listView = (RefreshableListView) findViewById(R.id.lv_bluetooth_device_list);
		listView.setOnRefreshListener(new ScanRefreshListener(this));
		animImage=(ImageView)findViewById(R.id.image);
		animImage.setBackgroundResource(R.drawable.search_scale);
		AnimationDrawable frameAnimation = (AnimationDrawable)  animImage.getBackground();
		frameAnimation.start();
	}
    
	private BleConnection.BleConnectionListener callback = new ScanCallback(this);
	
	
    /**
     * synchronized, so callers serialise on the activity. Starting a scan cancels any pending
     * timeout before posting a new one 30L * 1000 = 30000 ms ahead, so a rescan started 20 s in
     * still runs a full 30 s.
     */
    synchronized void setScanning(boolean scanning) {
    	if (scanning) {
    		proxy.startScan();
    		handler.removeCallbacks(scanTimeoutTask);
    		handler.postDelayed(scanTimeoutTask, 30L * 1000);
    	} else {
    		handler.removeCallbacks(scanTimeoutTask);
    		proxy.stopScan();
    	}
    }

}
