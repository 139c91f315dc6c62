/*
 * Runs as a foreground service that hosts the watch's BLE stack. onCreate initializes the K3 and
 * K1 managers, makes DeviceEventHandler the target for device events and registers four receivers,
 * which onDestroy unregisters. Clients bind to get the messenger whose BlueToothMessageHandler
 * carries out their commands, and the reply messenger they supply is passed on to the callback.
 * The package-visible fields callback, k3Version, devInfo, bleHelper, handler, connectRunnable,
 * foregroundIntent and reconnecting are state shared with DeviceEventHandler, VersionInfoReceiver
 * and ConnectedTask.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cymetro.bluetoothmanager.BluetoothManager2;
import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.support.BaseReceiver;
import com.sydatix.App;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.R;
import com.sydatix.common.MusicMetaReceiver;
import com.sydatix.datamanager.bluetooth.BluetoothCallback;
import com.sydatix.datamanager.bluetooth.BluetoothStateReceiver;
import com.sydatix.datamanager.bluetooth.messaging.BluetoothMessageHandler;
import com.sydatix.datamanager.entity.NetUpdateInfo;

/**
 * 蓝牙的具体服务的实现
 *
 */
public class BlueToothService extends Service {

	public Messenger messenger = new Messenger(new BlueToothMessageHandler(this));

	private final BaseReceiver deviceReceiver = new BluetoothStateReceiver();
	private final BaseReceiver commonReceiver = new MusicMetaReceiver();
	private final BaseReceiver versionReceiver = new VersionInfoReceiver(this);
	private final BaseReceiver dateReceiver = new DateChangedReceiver(this);

	BluetoothCallback callback;
	NetUpdateInfo k3Version;
	Dev_Info_Struct_K3 devInfo;

	BluetoothMessageHandler bleHelper;

	public BlueToothService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("ble_dev", "dateService onBind");
		// Every binding gets the same binder, so all clients share one handler and the most recent
		// initDeviceSession decides where replies go.
		return messenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e("ble_dev", "onUnbind");
		return super.onUnbind(intent);
	}

	public Messenger replyMessenger;
	/**
	 * Keeps the service's own copy for DeviceEventHandler's forwarding and hands the same
	 * messenger to the callback when it exists.
	 */
	public void setReplyMessenger(Messenger replyMessenger) {
		this.replyMessenger = replyMessenger;
		if (callback != null) {
			callback.setReplyMessenger(replyMessenger);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();

		// bleHelper must exist before device events arrive, since DeviceEventHandler passes every
		// message through its processMessage first.
		bleHelper = new BluetoothMessageHandler(getApplication());

		BluetoothManager2.setApplication(getApplication());
		BluetoothManager2.getInstance().init(getApplication());
		BleManager3.getInstance().init(getApplicationContext(), "K3");
		// the K1 band gets the calls PhoneStateReceiver forwards in this process
		BleManager.getInstance().init(getApplicationContext(), "K1", null);
		EventPoster.register(this);
		bluetoothManager = BluetoothManager2.getInstance();

		// Hand configuration is loaded only when a user is logged in; otherwise the settings field
		// of BluetoothManager2 is left unchanged.
		if (App.getCurrentUser() != null) {
			BluetoothManager2.getInstance().settings = SettingController.getInstance().getSetting(App.currentUserId()).getSendSend_Hand_Config_Struct();
		}

		if (callback == null) {
			callback = new BluetoothCallback();
		}

		// From here on, K3 connection and data events are delivered to DeviceEventHandler.
		BleManager3.getInstance().setTargetHandler(new DeviceEventHandler(this));

		deviceReceiver.register(this);
		commonReceiver.register(this);
		dateReceiver.register(this);
		versionReceiver.register(this);
		startForegroundNotification();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		commonReceiver.unregister(this);
		deviceReceiver.unregister(this);
		dateReceiver.unregister(this);
		versionReceiver.unregister(this);

		EventPoster.unregister(this);
	}

	/** 用来实例化k3的bluetoothManager对象 */
	BluetoothManager2 bluetoothManager;

	/**
	 * Priority -2 is NotificationCompat.PRIORITY_MIN, which keeps the required foreground
	 * notification as low as possible; tapping it launches the app's launch activity, and both the
	 * request code and the notification id are 124.
	 */
	private void startForegroundNotification() {
		PendingIntent p = PendingIntent.getActivity(this, 124, getPackageManager()
				.getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);

		startForeground(
				124,
				new NotificationCompat.Builder(this).setSmallIcon(R.drawable.app_icon_white).setPriority(-2)
						.setContentTitle(getString(R.string.app_name))
						.setContentIntent(p).setContentText(getString(R.string.click_to_main))
						.build());
	}

	/**
	 * Bound to the looper of the thread that constructed the service; DeviceEventHandler uses it
	 * to run connectRunnable 1.5 s after each successful connection.
	 */
	Handler handler = new Handler();
	Runnable connectRunnable = new ConnectedTask(this);

	// 事件总线按方法名回调
	public void onEventBackgroundThread(EventMessage event) {
		if (event.what == 307 || event.what == 308 || event.what == 304
				|| event.what == "requestWeather".hashCode()
				|| event.what != "requestWeatherByCityAndLocation".hashCode()) {
		}
	}

	/**
	 * Forwards to the callback; if the callback does not exist yet, the call is dropped.
	 */
	public void setGsEnabled(boolean enabled) {
		if (callback != null) {
			callback.setGsEnabled(enabled);
		}
	}

	/**
	 * Returns the "data" entry of the message bundle after setting the class loader so app classes
	 * can unmarshal, or null when there is no bundle.
	 */
	Object getMessageData(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle != null) {
			bundle.setClassLoader(getClass().getClassLoader());
			return msg.getData().get("data");
		} else {
			return null;
		}
 	}

	/**
	 * foregroundIntent holds the pending reconnect alarm and reconnecting keeps it from being
	 * armed twice; DeviceEventHandler sets both on failure and clears reconnecting on success.
	 */
	PendingIntent foregroundIntent;
	boolean reconnecting = false;

}
