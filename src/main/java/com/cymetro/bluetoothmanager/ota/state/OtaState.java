package com.cymetro.bluetoothmanager.ota.state;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The K3's firmware update state as it reports it (command 15).
 */
public class OtaState implements Parcelable {
	private final byte[] data;

	public OtaState(byte[] data) {
		this.data = data;
	}

	protected OtaState(Parcel in) {
		data = in.createByteArray();
	}

	public static final Creator<OtaState> CREATOR = new Creator<OtaState>() {
		@Override
		public OtaState createFromParcel(Parcel in) {
			return new OtaState(in);
		}

		@Override
		public OtaState[] newArray(int size) {
			return new OtaState[size];
		}
	};

	/** The image bytes the watch holds: the first 4 bytes, low byte first. */
	public int getReceived() {
		int value = 0;
		for (int i = 0; i < 4 && i < data.length; i++) {
			value |= (data[i] & 0xFF) << (8 * i);
		}
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(data);
	}
}
