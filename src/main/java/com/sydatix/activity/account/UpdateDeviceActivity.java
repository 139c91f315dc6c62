/*
 * Updates the firmware of the device kind named by the "devKind" extra (K1, K3 or SCALE), using
 * the NetUpdateInfo passed as the "code.bin" extra. bindViews picks that kind's BLE manager
 * singleton and its OTA controller. Tapping the update row runs FirmwareUpdateTask, which checks
 * the device session, downloads the firmware and picture files into memory, and hands both to the
 * OTA controller along with handler4. Progress and results return as handler4 messages (1 with a
 * text, 101, 102, 103). otaFinished, set once the transfer is handed off, decides how back press
 * and onDestroy behave.
 */
package com.sydatix.activity.account;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.manager.BleManager2;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.manager.BleManagerBase;
import com.cymetro.bluetoothmanager.ota.OtaGattController;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.support.BackgroundTask;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.R;
import com.sydatix.adapter.UpdateDetailAdapter;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.entity.NetUpdateInfo;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.view.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDeviceActivity extends LegacyActivity implements View.OnClickListener {

	NetUpdateInfo firmwareInfo;
	TextView versionText;
	TextView nameText;
	TextView batteryText;
	TextView syncTimeText;
	TextView totalSizeView;
	ImageView deviceIcon;
	LinearLayout updateLayout;
	RelativeLayout updateBarLayout;
	BleManagerBase bleManager;
	BleConnection otaParams;
	/**
	 * The running firmware download and transfer, cancelled by PendingTaskCanceller, or by onDestroy
	 * while still downloading.
	 */
	BackgroundTask<Void, Void, Void> firmwareTask;
	OtaGattController otaManager;
	ListView detailList;
	UpdateDetailAdapter detailAdapter;
	LoadingDialog progressDialog4;
	byte[] firmwareBytes;
	ConfirmDialog confirmDialog;
	byte[] resourceBytes;
	ProgressBar progressBar;


	/**
	 * Receives every status message, both from FirmwareUpdateTask on its worker thread and from
	 * the OTA controller it is passed to.
	 */
	private Handler handler4 = new UpdateDeviceHandler(this);
	String pendingMessage = "";
	/**
	 * Written by the background task after sendFirmware returns and read on the main thread by
	 * onBackPressed and onDestroy.
	 */
	boolean otaFinished = false;
	boolean pending = false;
	/**
	 * Overwritten by the intent extra; FirmwareUpdateTask uses it to look up the device session in
	 * DeviceRegistry.
	 */
	String deviceKind = "K1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_update);
		bindViews();
		// bindViews has already called finish in this case, so the views are left unbound.
		if (firmwareInfo == null) {
			return;
		}
		initViews();
		Log.d("rd65", Build.BRAND);

	}

	private void bindViews() {
		nameText = (TextView) findViewById(R.id.tv_dev_name);
		deviceIcon = (ImageView) findViewById(R.id.iv_dev_type);
		try {
			firmwareInfo = (NetUpdateInfo) getIntent().getSerializableExtra("code.bin");
			if (firmwareInfo == null) {
				finish();
				return;
			}

			String kind = getIntent().getStringExtra("devKind");
			this.deviceKind = kind;
			// K3 sets no name or icon, so the layout's defaults stay for that kind.
			switch (kind) {
			case "K1":

				bleManager = BleManager.getInstance();
				nameText.setText(getString(R.string.dev_k1mini_name));
				deviceIcon.setImageResource(R.drawable.kimini1);
				break;
			case "K3":
				bleManager = BleManager3.getInstance();
				break;
			case "SCALE":
				bleManager = BleManager2.getInstance();
				nameText.setText(getString(R.string.dev_scale_name));
				deviceIcon.setImageResource(R.drawable.sydatix_scale_ioc);
				break;
			}
			// Both are taken from the manager chosen above; otaManager receives the firmware and
			// the progress handler.
			otaParams = bleManager.getProxy();
			otaManager = bleManager.getDevice();

		} catch (Exception e) {
			e.printStackTrace();
		}

		otaManager.setCallback(new UpdateDeviceListener(this));
		progressDialog4 = new LoadingDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != confirmDialog && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}

		// Once the transfer has been handed off, the OTA controller is detached from this activity
		// before PendingTaskCanceller runs 1000 ms later.
		if (otaFinished) {
			otaManager.clearProgressHandler();
			otaManager.setCallback(null);
			new Handler().postDelayed(new PendingTaskCanceller(this), 1000);
		} else if (firmwareTask != null) {
			// Closed during the download: the task stops before the transfer.
			firmwareTask.cancel2(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving is confirmed only after the transfer has started; FinishClickListener handles
		// the confirm.
		if (otaFinished) {
			confirmDialog = new ConfirmDialog(UpdateDeviceActivity.this);
			confirmDialog.setTitleText(getString(R.string.upgrade_to_quit));
			confirmDialog.setConfirmListener(new FinishClickListener(this));
			confirmDialog.show();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Lets notifyOtaFinished send message 101 at most once; other paths send 101 directly without
	 * setting it.
	 */
	boolean finishSent = false;

	final void notifyOtaFinished() {
		if (!finishSent) {
			finishSent = true;
			handler4.sendEmptyMessage(101);
			Log.d("rd65", "发送finish（）=mBlueTeethOtaStatusManage");
		}
	}

	private void initViews() {
		try {
			versionText = (TextView) findViewById(R.id.tv_version);
			batteryText = (TextView) findViewById(R.id.tv_battery);
			updateLayout = (LinearLayout) findViewById(R.id.tv_device_update);
			syncTimeText = (TextView) findViewById(R.id.tv_sync_time);
			versionText.setText("Version " + firmwareInfo.getVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateLayout.setOnClickListener(this);
		totalSizeView = (TextView) findViewById(R.id.tv_total_size);
		updateBarLayout = (RelativeLayout) findViewById(R.id.rl_update_bar);
		progressBar = (ProgressBar) findViewById(R.id.pb_update);
		detailAdapter = new UpdateDetailAdapter(this, firmwareInfo.getVersionDescribe());
		detailList = (ListView) findViewById(R.id.lv_detail);
		detailList.setAdapter(detailAdapter);
	}

	@Override
	public void onEventMainThread(EventMessage msg) {
		super.onEventMainThread(msg);

		// Event 120 is turned into a single 101 message through notifyOtaFinished.
		if (msg.what == 120) {
			notifyOtaFinished();
		}
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.tv_device_update:
			// Without a network the task never starts; the user gets the network failure text and
			// message 101 at once.
			if (DeviceUtils.isNetworkConnected(this)) {
				updateBarLayout.setVisibility(View.VISIBLE);
				updateLayout.setVisibility(View.GONE);
				 // 开始传送固件
				FirmwareUpdateTask task = new FirmwareUpdateTask();
				// Kept so onDestroy can cancel it while the download is still running.
				firmwareTask = task;
				task.execute2();
			} else {
				handler4.obtainMessage(1, getString(R.string.net_con_failure)).sendToTarget();
				handler4.sendEmptyMessage(101);
				Log.d("rd65", "发送finish（）=isNetworkAvailable");
			}
			break;
		}
	}

	private class FirmwareUpdateTask extends BackgroundTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			uploadFirmware();
			return null;
		}

		/**
		 * 上传固件和图标
		 */
		public void uploadFirmware() {
			try {
				// The session mode must be 0 to go on; any other mode reports the BLE failure text
				// and sends 101.
				int st = DeviceRegistry.getInstance().getSession(deviceKind).getMode();
				if (st != 0) {
					// 请连接成功后再执行此操作
					handler4.obtainMessage(1, getString(R.string.ble_con_failure))
							.sendToTarget();
					handler4.sendEmptyMessage(101);
					Log.d("rd65", "发送finish（）=没有连接成功提示");
				} else {
					// 开始传送固件
					handler4.sendEmptyMessage(102);
					// 下载固件和图标
					firmwareBytes = downloadBytes(firmwareInfo.getUrl());
					resourceBytes = downloadBytes(firmwareInfo.getPicUrl());
					handler4.sendEmptyMessage(103);
					// Checked once, after both downloads have finished, so a cancel only prevents
					// the transfer.
					if (isCancelled()) {
						return;
					}

					// Minimum sizes: firmware at least 1000 bytes and picture at least 500, so a
					// 999-byte firmware gives the file error text.
					if (firmwareBytes.length >= 1000 && resourceBytes.length >= 500) {
						sendFirmware(firmwareBytes, resourceBytes);
						otaFinished = true;
					} else {
						handler4.obtainMessage(1, getString(R.string.file_error))
								.sendToTarget();
						handler4.sendEmptyMessage(101);
						Log.d("rd65", "发送finish（）=文件大小太小");
					}
				}
			} catch (Exception e) {
				// Any exception, in the session lookup, a download or the transfer, ends with 103,
				// the network failure text, then 101.
				e.printStackTrace();
				handler4.sendEmptyMessage(103);
				handler4.obtainMessage(1, getString(R.string.net_con_failure)).sendToTarget();
				handler4.sendEmptyMessage(101);
				Log.d("rd65", "发送finish（）=网络异常");
			}
		}

		/**
		 * 下载一个文件到内同
		 */
		public byte[] downloadBytes(String url) throws Exception {
			// Only a 5000 ms connect timeout is set, so reads wait for as long as the stream stays
			// open. An HTTP error status makes getInputStream throw into the catch of
			// uploadFirmware.
			URL url2 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
			// 设置超时
			conn.setConnectTimeout(5 * 1000);
			// The body is collected whatever length the server gives, or none (chunked).
			ByteArrayOutputStream retBuffer = new ByteArrayOutputStream();
			// 拿到了服务器端返回的数据
			InputStream inStream = conn.getInputStream();
			BufferedInputStream is = new BufferedInputStream(inStream);
			int len = 0;
			byte[] buffer = new byte[1024];
			try {
				// Copies the body in 1024-byte chunks until read returns -1.
				while ((len = is.read(buffer)) != -1) {
					retBuffer.write(buffer, 0, len);
				}
			} finally {
				is.close();
				inStream.close();
			}
			return retBuffer.toByteArray();
		}

		/**
		 * 传送固件
		 * 
		 */
		private void sendFirmware(byte[] firmwareBytes, byte[] iconBytes) {
			// If the controller is not writable, the BLE failure text and 101 are sent instead;
			// either way the caller then sets otaFinished.
			if (otaManager.isWritable()) {
				otaManager.startOta(firmwareBytes, iconBytes, handler4);
			} else {
				handler4.obtainMessage(1, getString(R.string.ble_con_failure)).sendToTarget();
				handler4.sendEmptyMessage(101);
			}

		}
	}

}
