/*
 * Holds a count and a data array, flattens them for sending, and passes them through Parcel as the
 * count and then the data.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * NFC register dump of the K3: a count and 16 data bytes.
 */
public class NfcRegData implements Parcelable {
	private final byte count;
	private final byte[] data;

	public NfcRegData(byte count, byte[] data) {
		this.count = count;
		this.data = data;
	}

	protected NfcRegData(Parcel in) {
		// The read order must match writeToParcel: count first, then the array.
		count = in.readByte();
		data = in.createByteArray();
	}

	public byte[] toArray() {
		// Returns the stored array itself, without the count.
		return data;
	}

	/** The count followed by the data. */
	public byte[] getBytes() {
		// For count 3 and 16 data bytes, the result is 17 bytes: 3 followed by the data.
		byte[] bytes = new byte[data.length + 1];
		bytes[0] = count;
		System.arraycopy(data, 0, bytes, 1, data.length);
		return bytes;
	}

	public static final Creator<NfcRegData> CREATOR = new Creator<NfcRegData>() {
		@Override
		public NfcRegData createFromParcel(Parcel in) {
			return new NfcRegData(in);
		}

		@Override
		public NfcRegData[] newArray(int size) {
			return new NfcRegData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(count);
		dest.writeByteArray(data);
	}
}
