/*
 * Shows a pairing guide whose next button opens a Bluetooth search through
 * BluetoothSearchClickListener. When a child started with request code 0 returns result code 8,
 * this screen sets result 1 for its own caller and closes.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;

public class DeviceKoneMappingGuide extends LegacyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kone_mapping_guide);
		bindViews();
	}

	protected void bindViews() {
		setTitleBarColor(getResources().getColor(R.color.gray_66));
		findViewById(R.id.next_k1_guide).setOnClickListener(new BluetoothSearchClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("rsmith", "requestCode = " + requestCode + " resultCode = " + resultCode);
		if (requestCode == 0 && resultCode == 8) {
			setResult(1);
			finish();
		}
	}

}
