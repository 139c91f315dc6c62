/*
 * Wraps Bluetooth bonding calls so that failures come back as false: setPairingConfirmation calls
 * the public API, while removeBond and cancelBond go through invokeBoolMethod by reflection.
 */
package com.cymetro.bluetoothmanager.helper;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(19)
public class BondUtils {
	public static boolean setPairingConfirmation(BluetoothDevice device, boolean confirm) {
		boolean isSuccess = false;
		try {
			isSuccess = device.setPairingConfirmation(confirm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}


	public static boolean removeBond(BluetoothDevice device) {
		return invokeBoolMethod(device, "removeBond");
	}

	public static boolean cancelBond(BluetoothDevice device) {
		return invokeBoolMethod(device, "cancelBondProcess");
	}

	// Calls a hidden no-argument BluetoothDevice method by reflection
	private static boolean invokeBoolMethod(BluetoothDevice device, String name) {
		boolean isSuccess = false;
		Method removeBond;
		try {
			// getMethod finds only public methods; a missing method, an access error or an
			// exception thrown inside the call is logged and reported as false.
			removeBond = BluetoothDevice.class.getMethod(name);
			isSuccess = (Boolean) removeBond.invoke(device);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}




}
