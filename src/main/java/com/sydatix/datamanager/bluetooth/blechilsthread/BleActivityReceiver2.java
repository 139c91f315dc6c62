/*
 * Receiver whose only action is writing a fixed marker line under the ble_dev log tag, so its
 * arrival shows up in the log.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cymetro.common.support.BaseReceiver;

public class BleActivityReceiver2 extends BaseReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("ble_dev", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
	}

}
