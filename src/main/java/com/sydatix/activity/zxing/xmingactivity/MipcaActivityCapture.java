/*
 * Scans a QR code with the camera, reads a 12-character device code from it and pairs the
 * wristband it names. Camera setup follows the preview surface: onResume opens the camera at once
 * if the surface exists and otherwise waits for surfaceCreated, while onPause quits the decode
 * handler and closes the driver. handleDecode beeps, vibrates and passes the text to startPairing,
 * which turns it into a colon-separated address, asks BleCommands to connect and arms an 18-second
 * timeout. Event 304 calls sendPairingInfo, which marks the device as owned, sends the time and
 * user profile, registers the address as "K3" and finishes with result 2. A result of 1001 for
 * request code 1 also finishes with 2.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.bluetoothmanager.entity.Send_Time_Sync_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_User_Info_Struct_K3;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.zxing.camera.CameraManager;
import com.sydatix.activity.zxing.decoding.CaptureHandler;
import com.sydatix.activity.zxing.decoding.InactivityTimer;
import com.sydatix.activity.zxing.view.ViewfinderView;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.view.ProgressView;

import java.io.IOException;
import java.util.Vector;

/**
 * 二维码扫描页面
 */
public class MipcaActivityCapture extends LegacyActivity implements SurfaceHolder.Callback {
	ProgressView connectingView;

	private CaptureHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Set false in onResume when the ringer mode is not normal; then no beep player is made or
	 * started.
	 */
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Set only by setMacAddress, always in the colon-separated form.
	 */
	String bluetoothAddress;
	private TextView cannotConnectText;
	Button inputButton;

	private BluetoothAdapter bluetoothAdapter;
	/**
	 * -1 before a scan, 0 once setMacAddress starts a connection, and 1 once sendPairingInfo takes
	 * its sending branch; a value of 2 makes sendPairingInfo reset Bluetooth instead.
	 */
	int connectState = -1;

	/**
	 * Posted 18 s after each startPairing; removed when the pairing info starts sending and in
	 * onDestroy.
	 */
	private Runnable timeoutTask = new PairTimeoutTask(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		connectingView = (ProgressView) findViewById(R.id.contacting_view);
		Button cancelScanButton = (Button) this.findViewById(R.id.button_back);
		cancelScanButton.setOnClickListener(new FinishResetClickListener(this));
		inputButton = (Button) findViewById(R.id.input_number_bt);
		inputButton.setOnClickListener(new ManualInputClickListener(this));
		
		cannotConnectText = (TextView) findViewById(R.id.can_not_connect_look);
		cannotConnectText.setOnClickListener(new HelpStartClickListener(this));
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			enableBluetooth();
		}

	}

	private void enableBluetooth() {
		if (!bluetoothAdapter.isEnabled()) {
			logMessage("当前蓝牙未打开，请求打开蓝牙");
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Shares request code 1 with the manual input screen; onActivityResult tells them
			// apart by result code.
			startActivityForResult(enableBtIntent, 1);
		}
	}

	/**
	 * 发送配对信息
	 */
	private void sendPairingInfo() {
		// State 2 only resets Bluetooth; any other state sends the pairing data.
		if (connectState == 2) {
			BleCommands.resetBluetooth();
		} else {
			connectState = 1;
			// connectState is already 1 here, so with no user id the method returns and leaves the
			// timeout pending.
			if(TextUtils.isEmpty(App.currentUserId())){
				return;
			}
			Log.d("liu", "连接成功开始发送信息   mipCaa");
			// Cancels the timeout so it cannot fire after a successful connection.
			handler.removeCallbacks(timeoutTask);
			final UserInfo user = App.getCurrentUser();
			user.setDevOwned(user.getDevOwned() | 4);
			App.getInstance2().saveUserInfo(user);
			ServerApi.updateDevOwnedQuiet(this, App.getCurrentUser().getDevOwned() | 4);

			// Comes after the ownership update, so an empty address still marks the device as
			// owned but sends nothing and leaves the screen open.
			if (bluetoothAddress == null || bluetoothAddress.trim().equals("")) {
				return;
			}
			BleCommands.getSender().sendTimeSync(Send_Time_Sync_Struct_K3.now());
			final UserInfo userInfo = App.getCurrentUser();
			final K3SettingEntity k3Setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
			int what = k3Setting.getSettingValue(K3SettingEntity.LR_HAND);
			// parseInt throws NumberFormatException for a non-numeric user id; height and weight
			// are cut to ints, so 62.8 becomes 62.
			BleCommands.getSender().sendUserInfo(new Send_User_Info_Struct_K3(Integer.parseInt(App.currentUserId()),
					userInfo.getSex(), userInfo.getAge(), (int) userInfo.getHeight(), (int) userInfo.getWeight(), what), App.currentUserId());
			BleCommands.getSender().setGsDataTransEnabled(true);

			setResult(2);
			// Result 2 is set before registering and finishing; K3StartPairActivity reads it as
			// success.
			DeviceRegistry.getInstance().sendCommand(bluetoothAddress, "K3");

			finish();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("liu", "resultCode=" + resultCode + "requestCode=" + requestCode);
		if (requestCode == 1) {
			switch (resultCode) {
			// Result 1001 from the manual input screen: the "mac" extra is registered when data is
			// present, and the screen closes with result 2 either way.
			case 1001:
				if (data != null) {
					final String stringExtra = data.getStringExtra("mac");
					DeviceRegistry.getInstance().sendCommand(stringExtra, "K3");
				}
				setResult(2);
				finish();
				break;
			// RESULT_CANCELED is 0; if Bluetooth is still off, the user declined the enable
			// request, so Bluetooth is reset and the screen closes.
			case 0:
				if (!bluetoothAdapter.isEnabled()) {
					BleCommands.resetBluetooth();
					finish();
				}
				break;


			default:
				break;
			}
		}
	}

	/**
	 * 设置地址
	 *
	 * @param address
	 */
	public void setMacAddress(String address) {

		// Only an exact length of 12 is accepted; the loop takes two characters at i = 0, 2, ...,
		// 10 and adds a colon after each pair but the last, so "A1B2C3D4E5F6" becomes
		// "A1:B2:C3:D4:E5:F6".
		if (address != null && address.length() == 12) {
			StringBuffer macBuffer = new StringBuffer();
			for (int i = 0; i < address.length() - 1; i += 2) {
				if (i == address.length() - 2) {
					macBuffer.append(address.substring(i, i + 2));
				} else {
					macBuffer.append(address.substring(i, i + 2) + ":");
				}
			}
			bluetoothAddress = macBuffer.toString();
			connectState = 0;
			BleCommands.connectDevice(bluetoothAddress);

		} else {
			// Any other input, including null, shows an error toast and closes the screen.
			Toast.makeText(this, "二维码扫描错误，请重新生成、扫描！", Toast.LENGTH_LONG).show();
			finish();
		}

	}

	/***
	 * 开始配对
	 * 
	 * @param addressString
	 */
	private void startPairing(String addressString) {
		// Runs first; on a bad code it has already called finish, and onDestroy then removes the
		// timeout posted below.
		setMacAddress(addressString);

		handler.removeCallbacks(timeoutTask);
		// 1000 * 18 = 18000 ms to wait for the connection event.
		handler.postDelayed(timeoutTask, 1000 * 18);
		connectingView.setVisibility(View.VISIBLE);
		inputButton.setVisibility(View.GONE);
		connectingView.showProgress();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishCapture();
	}

	@Override
	public void onDestroy() {
		// The inactivity timer, the pending timeout and the beep player are released before
		// super.onDestroy.
		inactivityTimer.shutdown();
		handler.removeCallbacks(timeoutTask);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 完成扫描
	 */
	final void finishCapture() {
		// Resets Bluetooth so a connection that is still in progress does not outlive the screen.
		BleCommands.resetBluetooth();
		finish();
	}

	@Override
	public void onEventMainThread(EventMessage message) {
		super.onEventMainThread(message);
		switch (message.what) {
		// 303 is received but does nothing; only 304 starts sending the pairing info.
		case 303:
			break;
		case 304:
			sendPairingInfo();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// Camera初始化
			try {
				// initCamera catches its own IOException and RuntimeException; this block catches
				// anything else it throws.
				initCamera(surfaceHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 重置callback，等待surfaceCreated()来初始化Camera
			surfaceHolder.addCallback(this);
			// SURFACE_TYPE_PUSH_BUFFERS is needed for a camera preview on older Android versions
			// and is ignored on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Reset on each resume; CaptureHandler receives these null values when it is created.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; vibration is turned on at every resume
		// regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.quit();
			// Nulling the handler lets initCamera build a new one on the next resume, since it
			// only creates one when none exists.
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	/**
	 * 扫描成功后，处理返回的结果
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String addressString = rawResult.getText();
		// An empty text shows "Scan failed!" and stays on the scanner; any other text goes to
		// startPairing, where the length is checked.
		if (addressString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			startPairing(addressString);
		}
	}

	// Camera初始化
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// If the camera cannot open, no CaptureHandler is made, so nothing is decoded.
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume will wait for surfaceCreated before opening the camera.
		hasSurface = false;
	}

	public ViewfinderView bindViews() {
		return viewfinderView;
	}

	public Handler getHandler() {
		// Null while paused or when the camera failed to open.
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		// The player is built once and only when beeping is enabled; later resumes reuse it.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor is closed once setDataSource has taken its range; volume is then
				// set to 0.1 on both channels.
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is released and nulled, so playBeepAndVibrate skips the
				// beep.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms on each successful decode.
			vibrator.vibrate(200);
		}
	}

	/**
	 * Field initializers run at construction, so this listener exists before onResume first calls
	 * initBeepSound.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new LoopPlaybackListener(this);

	private void logMessage(String m) {
		Log.d("liu", m);
	}

}
