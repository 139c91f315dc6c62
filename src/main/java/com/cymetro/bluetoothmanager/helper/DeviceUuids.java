/*
 * Helps with Bluetooth service UUIDs: dumpDeviceUuids logs each UUID a device reports, labelled by
 * matching it against the constant fields of KnownUuids, and uuidForKind picks a fixed service
 * UUID for a device kind string.
 */
package com.cymetro.bluetoothmanager.helper;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.UUID;

public class DeviceUuids {


	@TargetApi(15)
	public static void dumpDeviceUuids(final BluetoothDevice device) {
		try {
			final Field[] fields = KnownUuids.class.getFields();
			final ParcelUuid[] uuids = device.getUuids();
			StringBuilder sb = new StringBuilder();
			sb.append(String.format("name:%s, mac:%s\n", device.getName(), device.getAddress()));
			if (uuids != null) {
				for (ParcelUuid uuid : uuids) {
					sb.append((uuid.toString()+" : "));
					int j;
					// Matching compares string forms without regard to case; a UUID with no
					// matching field is labelled unknown, which is every UUID while KnownUuids
					// declares no fields.
					for (j = 0; j < fields.length; ++j) {
						if (uuid.toString().equalsIgnoreCase(fields[j].get(null).toString())) {
							sb.append(fields[j].getName());
							break;
						}
					}
					if (j == fields.length)
						sb.append("unknown");
					sb.append('\n');
				}
			} else {
				sb.append("null\n");
			}
			Log.i("rd72", sb.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}


	public interface KnownUuids {
	}

	public static UUID uuidForKind(String kind){
		UUID uuid;
		Log.d("rd65","devKind = "+kind);
		if ("K1".equals(kind)) {
			uuid = UUID.fromString("0000cc03-0000-1000-8000-00805f9b34fb");
		} else if ("SCALE".equals(kind)) {
			uuid = UUID.fromString("0000cc08-0000-1000-8000-00805f9b34fb");
		} else if ("K3".equals(kind)) {
			uuid = UUID.fromString("6e40cc88-b5a3-f393-e0a9-e50e24dcca9e");
		} else {
			uuid = UUID.fromString("0000cc03-0000-1000-8000-00805f9b34fb");
		}
		return uuid;
	}
}
