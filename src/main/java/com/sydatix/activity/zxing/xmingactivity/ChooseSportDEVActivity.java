/*
 * Shows the Bluetooth devices found by a scan so the user can pick a sport device, and returns the
 * connected address to the caller. onCreate binds the views, creates the scanner with a discovery
 * callback, attaches an adapter that shares the devices list, and starts a scan. startScan runs
 * the loading animation and arms a 12-second timeout; when it fires with no devices, the
 * no-devices layout and a re-pair link take over, and the link restarts the scan. A message with
 * what 6 and arg1 1 counts as connected: blueAddress is saved, returned with result code 2 and
 * sent to the device registry as "SPORT", and the screen closes.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.device.K7Proxy;
import ce.com.cenewbluesdk.scan.DeviceScanner;
import ce.com.cenewbluesdk.scan.DeviceScannerImpl;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;

import java.util.ArrayList;

/**
 * 运动设备配对列表
 */
public class ChooseSportDEVActivity extends BeaconActivity
		implements View.OnClickListener {
	private ListView deviceList;
	LinearLayout progressLayout;
	private LinearLayout dataLayout, noDevicesLayout;
	TextView waitText;
	private TextView rePairText;
	AnimationDrawable scanAnimation;
	private ImageView animationView;
	DeviceAdapter adapter;
	K7Proxy deviceManager;
	DeviceScanner connector;

	/**
	 * The adapter is built with this same list instance, so ScanTimeoutTask's size check and the
	 * rows shown read the same data.
	 */
	ArrayList<BluetoothDevice> devices = new ArrayList<>();
	/**
	 * Starts empty; whatever it holds when the connected message arrives is saved, returned and
	 * registered.
	 */
	String blueAddress = "";
	ArrayList<Integer> integerList = new ArrayList<>();
	private Handler handler21 = new Handler();
	private EmptyTask emptyTask = new EmptyTask();
	private ScanTimeoutTask timeoutTask = new ScanTimeoutTask();

	/**
	 * 重新开始扫描超时计时
	 */
	private void bindViews() {
		// Removing first keeps at most one pending timeout, so each re-pair tap restarts the
		// countdown instead of adding a second one.
		handler21.removeCallbacks(timeoutTask);
		// 1000 * 12 = 12000 ms after the latest scan start.
		handler21.postDelayed(timeoutTask, 1000 * 12);
	}

	/**
	 * 取消超时
	 */
	final void cancelTimeout() {
		handler21.removeCallbacks(timeoutTask);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_sport_dev);
		setTitleBarColorRes(R.color.gray_38);

		initViews();
		connector = new DeviceScannerImpl(this, new DeviceDiscoveryCallback(this));

		deviceManager = DeviceManager.getInstance().getProxy();
		adapter = new DeviceAdapter(devices);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
		// Must run last: startScan uses scanAnimation from initViews and the connector created
		// above.
		startScan();
	}

	private void startScan() {
		connector.startScan();
		scanAnimation.start();
		bindViews();
	}

	private void initViews() {
		deviceList = (ListView) findViewById(R.id.lv_devices);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		dataLayout = (LinearLayout) findViewById(R.id.ll_data);
		noDevicesLayout = (LinearLayout) findViewById(R.id.ll_no_devices);
		rePairText = (TextView) findViewById(R.id.tv_re_pair);
		waitText = (TextView) findViewById(R.id.tv_wait);
		rePairText.setOnClickListener(this);
		animationView = (ImageView) findViewById(R.id.add_net_web);
		// The ImageView's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		scanAnimation = (AnimationDrawable) animationView.getBackground();

	}

	/**
	 * Turns each BluetoothDevice in its list into a row showing the name and the address.
	 */
	class DeviceAdapter extends BaseAdapter {

		public ArrayList<BluetoothDevice> devices;

		public DeviceAdapter(ArrayList<BluetoothDevice> devices) {
			this.devices = devices;
		}

		/**
		 * Swaps in a new list and redraws; after this the adapter no longer shares the activity's
		 * devices list unless the same instance is passed.
		 */
		public void setDevices(ArrayList<BluetoothDevice> devices) {
			this.devices = devices;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, hence the
			// ViewHolder lint suppression.
			View v = LayoutInflater.from(ChooseSportDEVActivity.this).inflate(
					R.layout.item_choose_sport_dev, parent, false);
			final BluetoothDevice device = devices.get(position);
			View lineView = v.findViewById(R.id.v_line);
			TextView name = (TextView) v.findViewById(R.id.tv_name);
			TextView distance = (TextView) v.findViewById(R.id.tv_distance);
			// Only the first row shows the divider line.
			if (position == 0) {
				lineView.setVisibility(View.VISIBLE);
			} else {
				lineView.setVisibility(View.GONE);
			}

			// The tv_distance view holds the device address.
			distance.setText(device.getAddress());
			name.setText(device.getName());
			return v;
		}
	}

	@Override
	public void onMessage(Message msg) {
		// Only what 6 with arg1 1 acts; every other message is ignored.
		switch (msg.what) {
		case 6:
			switch (msg.arg1) {
			case 1:
				// 蓝牙已连接
				Toast.makeText(this, "蓝牙连接成功..", Toast.LENGTH_SHORT).show();
				deviceManager.saveSetting(blueAddress);
				Intent intent = new Intent();
				intent.putExtra("blueAddress", blueAddress);
				setResult(2, intent);
				// Runs after saveSetting, so the registry gets the proxy's setting as loaded after
				// the save.
				DeviceRegistry.getInstance().sendCommand(DeviceManager.getInstance().getProxy().loadSetting(),
						"SPORT");
				finish();
				break;


			default:
				break;
			}
		default:
			break;
		}
	}

	/**
	 * Fires 12 s after the latest startScan. If devices were found, only the progress view is
	 * hidden and the list stays; an empty list swaps in the no-devices layout and the re-pair
	 * link.
	 */
	class ScanTimeoutTask implements Runnable {
		@Override
		public void run() {
			if (scanAnimation.isRunning()) {
				scanAnimation.stop();
				progressLayout.setVisibility(View.GONE);

			}
			if (devices.size() == 0) {
				dataLayout.setVisibility(View.GONE);
				noDevicesLayout.setVisibility(View.VISIBLE);
				rePairText.setVisibility(View.VISIBLE);
			}
		}
	}

	class EmptyTask implements Runnable {
		@Override
		public void run() {

		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Restarts the scan and reverses each visibility change made by the timeout task.
		if (i == R.id.tv_re_pair) {
			startScan();
			dataLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			noDevicesLayout.setVisibility(View.GONE);
			rePairText.setVisibility(View.GONE);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan animation if it is still running.
		if (scanAnimation.isRunning()) {
			scanAnimation.stop();
			progressLayout.setVisibility(View.GONE);
		}
	}

	Handler handler = new DeviceListHandler(this);
}
