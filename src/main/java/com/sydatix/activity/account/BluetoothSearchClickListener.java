/*
 * Opens BluetoothSearchActivity from the DeviceKoneMappingGuide screen with request code 0, so the
 * result arrives in the guide's own onActivityResult.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;

import com.sydatix.activity.ble.BluetoothSearchActivity;

/**
 * 搜索蓝牙点击事件
 */
class BluetoothSearchClickListener implements View.OnClickListener {
	final DeviceKoneMappingGuide guide;

	@Override
	public void onClick(View v) {
		Intent i = new Intent(guide, BluetoothSearchActivity.class);
		guide.startActivityForResult(i, 0);
	}

	BluetoothSearchClickListener(DeviceKoneMappingGuide deviceKoneMappingGuide) {
		guide = deviceKoneMappingGuide;
	}
}
