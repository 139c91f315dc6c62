/*
 * Keeps Bluetooth-related settings in two stores: a private SharedPreferences file for the scale
 * mode and SMS count, and a content provider, reached through BluetoothManager2.application, for
 * saved device addresses and the enabled flag. getInstance creates the single instance lazily
 * under a lock. Its constructor takes the application from BluetoothManager2 to open the
 * preferences file. Preference writes use commit, so they finish before the setter returns.
 */
package com.cymetro.bluetoothmanager.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.cymetro.bluetoothmanager.BluetoothManager2;

public class BleSettings {

	private static final String SCALE_MODE = "SCALE_MODE";
	private static final String KEY_SMS_RECEIVE_NUM = "SMS_RECEIVE_NUM";
	SharedPreferences prefs;
	
	private static BleSettings instance;

	private BleSettings() {
		BluetoothManager2.getInstance();
		prefs = BluetoothManager2.getApplication()
				.getSharedPreferences("BLE_SHAREPREFRENT", Context.MODE_PRIVATE);
	}

	public synchronized static BleSettings getInstance() {
		if (instance == null) {
			instance = new BleSettings();
		}
		return instance;
	}

	public int getScaleMode(){
		return prefs.getInt(SCALE_MODE,0);
	}

	public void setScaleMode(int mode){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(SCALE_MODE, mode);
		editor.commit();
	}

	/**
	 * Writes the address under the given kind through the provider's update with an empty
	 * selection, so the provider decides which rows match.
	 */
	public void saveAddress(String values, String kindstr) {
		Uri uri = Uri.parse("content://com.sydatix:starwrist/address");
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("address", values);
		contentvalues.put("kindStr", kindstr);
		BluetoothManager2.application
				.getContentResolver().update(uri, contentvalues, "", null);
	}

	/**
	 * The address saved for the kind ("K1", "K3", "SCALE", ...); the empty string for none or a
	 * null kind.
	 */
	public String getContentType(String kind) {
		String type = "";
		if (kind != null) {
			Uri uri = Uri.parse("content://com.sydatix:starwrist/address?kindStr=" + Uri.encode(kind));
			type = BluetoothManager2.application
					.getContentResolver().getType(uri);
			if (type == null) {
				type = "";
			}
		}
		return type;
	}

	public void setSmsReceiveNum(int num) {
		// Zero and negative counts are ignored, and the stored value stays as it was.
		if (num > 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(KEY_SMS_RECEIVE_NUM, num);
			editor.commit();
		}
	}

	public int getSmsReceiveNum() {
		return prefs.getInt(KEY_SMS_RECEIVE_NUM, 0);
	}


	public void setEnabled(boolean checked) {
		Uri uri = Uri.parse("content://com.sydatix:starwrist/enable");
		ContentValues contentvalues = new ContentValues();
		// The flag travels as the string "111" or "000", which isEnabled compares against.
		contentvalues.put("EnableGs_tt", checked ? "111" : "000");
		BluetoothManager2.application
				.getContentResolver().update(uri, contentvalues, "", null);

	}

	public boolean isEnabled() {
		Uri uri = Uri.parse("content://com.sydatix:starwrist/enable");
		String type = BluetoothManager2.application
				.getContentResolver().getType(uri);
		// Reads the flag back through getType; any answer other than "111", including null, counts
		// as disabled.
		if ("111".equals(type)) {
			return true;
		}
		return false;

	}

}
