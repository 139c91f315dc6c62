/*
 * Lets the user pair a wristband by typing a code on an on-screen number keypad. onCreate sets up
 * the title bar and the input views, takes the shared BLE connection, registers a listener and a
 * receiver for adapter on/off changes, and asks the user to turn Bluetooth on if it is off.
 * setTimeoutEnabled starts a scan with a 15-second timeout or stops it, and connectDevice stops
 * scanning before connecting by address. Once connected, finishPairing syncs the time, sends the
 * user profile and hand setting, marks the device as owned locally and on the server, saves
 * macAddress under "K3" and returns it with result 1001.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.entity.Send_Time_Sync_Struct_K3;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.DeviceUuids;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.view.NumKeyboardView;
import com.sydatix.view.PasswordInputView;
import com.sydatix.view.ProgressView;

/**
 * 手环输入页面
 */
public class ConnectBluByInputActivity extends LegacyActivity {
	BleConnection bluetoothConnector = null;
	NumKeyboardView keyboard;
	PasswordInputView passwordInput;
	ProgressView progressView2;
	TextView helpText;
	/**
	 * finishPairing saves and returns whatever this holds when it runs.
	 */
	String macAddress;
	int retryCount;

	private BleConnection.BleConnectionListener connectionListener = new PairingCallback(this);
	/**
	 * Posted 15 s after each scan start by setTimeoutEnabled(true), and removed when scanning is
	 * turned off.
	 */
	Runnable connectTimeoutTask = new ScanStopTask(this);

	/**
	 * stopMatching and onBackPressed remove any pending post of this task before disconnecting.
	 */
	Runnable disconnectTask = new ConnectRetryTask(this);
	private BroadcastReceiver stateReceiver = new StateReceiver(this);

	final void stopMatching() {
		handler.removeCallbacks(disconnectTask);
		bluetoothConnector.disconnect();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_k3_inout_connect);
		bindViews();
		initViews();

		bluetoothConnector = BleManager3.getInstance().getProxy();
		// onDestroy unregisters both this listener and the receiver below, so each registration
		// has a matching removal.
		bluetoothConnector.registerListener(connectionListener);

		IntentFilter f = new IntentFilter();
		f.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(stateReceiver, f);


		// If Bluetooth is off, the system enable dialog is started with request code 1.
		if (!bluetoothConnector.isEnabled()) {
			requestBluetoothEnable();
		}
		hideLeftButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(stateReceiver);
		bluetoothConnector.unregisterListener(connectionListener);
		// Stops any running scan and cancels its pending timeout when the screen goes away.
		setTimeoutEnabled(false);

	}

	private void bindViews() {
		setTitleBarColor(getResources().getColor(R.color.gray_38));
		setRightButtonText(getString(R.string.cancel));
		rightButton.setTextColor(getResources().getColor(R.color.orange_28));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new CloseClickListener(this));
	}

	private void initViews() {
		helpText = (TextView) findViewById(R.id.tv_match_help);
		helpText.setOnClickListener(new HelpClickListener(this));
		passwordInput = (PasswordInputView) findViewById(R.id.verif_edittext);
		// Input type 0 (TYPE_NULL) means the field does not ask for the system soft keyboard;
		// digits come from the NumKeyboardView.
		passwordInput.setInputType(0);


		keyboard = (NumKeyboardView) findViewById(R.id.nkv_num);
		keyboard.setOnNumClickListener(new KeypadInputListener(this));
		progressView2 = (ProgressView) findViewById(R.id.pv_connect);
		passwordInput.setOnTextChangeInterface(new PasswordCompleteListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		handler.removeCallbacks(disconnectTask);
		stopMatching();
	}

	private void requestBluetoothEnable() {
		// Checks again so that any caller skips the dialog once Bluetooth is already on.
		if (!bluetoothConnector.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}
	}

	public void connectDevice(BluetoothDevice device) {
		// A null device is ignored, and no scan state changes.
		if (null == device) {
			return;
		}
		DeviceUuids.dumpDeviceUuids(device);
		// Scanning is stopped and its timeout cancelled before the connection is reset and opened
		// by address string.
		setTimeoutEnabled(false);
		bluetoothConnector.reset();
		bluetoothConnector.connect(device.getAddress());
	}

	/**
	 * 开始或停止扫描，开始时设置超时
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	synchronized void setTimeoutEnabled(boolean b) {

		// synchronized on the activity, so a start and a stop cannot interleave their scan and
		// timeout steps.
		if (b) {

			bluetoothConnector.startScan();
			// Removing before posting keeps one timeout, so a second start restarts the 15 s
			// window.
			handler.removeCallbacks(connectTimeoutTask);
			handler.postDelayed(connectTimeoutTask, 15000);

		} else {
			handler.removeCallbacks(connectTimeoutTask);
			bluetoothConnector.stopScan();

		}

	}

	/**
	 * 配对完成
	 */
	final void finishPairing() {
		final String userId = App.currentUserId();
		// Without a current user id nothing is sent or saved, and the screen stays open.
		if(TextUtils.isEmpty(userId)){
			return;
		}

		// The sender is cleared before the time sync and profile go out.
		BleManager3.getInstance().getSender().clear();
		BleManager3.getInstance().getSender().sendTimeSync(Send_Time_Sync_Struct_K3.now());

		final UserInfo userInfo = App.getCurrentUser();
		final K3SettingEntity k3Setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
		int what = k3Setting.getSettingValue(K3SettingEntity.LR_HAND);
		// parseInt throws NumberFormatException for a non-numeric user id; height and weight are
		// truncated by the int casts, so 175.9 becomes 175.
		BleManager3.getInstance().getSender().sendUserInfo(Integer.parseInt(userId),
					userInfo.getSex(),
					userInfo.getAge(),
					(int)userInfo.getHeight(),
					(int)userInfo.getWeight(), what);
		BleManager3.getInstance().getSender().setGsDataEnabled(true);


		final UserInfo user = App.getCurrentUser();
		// OR with 4 sets that bit and keeps the others: 1 | 4 = 5, and 5 | 4 stays 5, so pairing
		// again changes nothing.
		user.setDevOwned(user.getDevOwned() | 4);
		App.getInstance2().saveUserInfo(user);
		ServerApi.updateDevOwnedQuiet(this,App.getCurrentUser().getDevOwned() | 4);

		BleSettings.getInstance().saveAddress(macAddress, "K3");
		setResult(1001);

		Intent intent = new Intent();
		intent.putExtra("mac", macAddress);
		// Replaces the bare result set above with the same code plus the address under "mac";
		// MipcaActivityCapture treats 1001 with "mac" as a finished pairing.
		setResult(1001, intent);
		finish();
	}

}
