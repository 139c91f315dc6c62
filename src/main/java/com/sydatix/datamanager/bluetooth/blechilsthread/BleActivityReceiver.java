/*
 * Drives a reconnect loop for the K3 watch. Each "new_K3_dev_acition_receiver" broadcast triggers
 * one reconnect check. While the proxy is still disconnected and reconnectable, it schedules the
 * same broadcast again 3 seconds later, so the loop stops by itself once a connection succeeds or
 * reconnection is disallowed. DeviceEventHandler starts the chain when a connection fails and
 * cancels the matching PendingIntent when one succeeds.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.support.BaseReceiver;
import com.sydatix.App;

/**
 * 
 * 描述:手表未连接时每3秒触发一次重连<br />
 */
public class BleActivityReceiver extends BaseReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("new_K3_dev_acition_receiver".equals(intent.getAction())) {
			if (!BleManager3.getInstance().isProxyConnected() && BleManager3.getInstance().getProxy().isReconnectable()) {
				BleManager3.getInstance().getProxy().getConnectTimer().checkForReconnect();
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
				Intent intent2 = new Intent("new_K3_dev_acition_receiver");
				// The action, request code 0 and flags match the ones DeviceEventHandler uses, so
				// this PendingIntent equals service.foregroundIntent and the cancel there also
				// stops this rescheduled alarm.
				PendingIntent foregroundIntent = PendingIntent.getBroadcast(App.getInstance2(), 0, intent2, 0);
				// Before KitKat, set is already exact; from KitKat on, set may be batched, so
				// setExact keeps the 3000 ms spacing, and ELAPSED_REALTIME_WAKEUP wakes the device
				// for each retry.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + 3000, foregroundIntent);
				} else {
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + 3000, foregroundIntent);
				}
			}
		}
	}

}
