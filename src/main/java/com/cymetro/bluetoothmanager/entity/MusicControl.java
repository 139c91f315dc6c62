/*
 * Carries a raw command payload through Parcel; the Parcel constructor must read exactly what
 * writeToParcel writes, which is one byte array.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music command from the K3; its first byte is the command.
 */
public class MusicControl implements Parcelable {
	private final byte[] data;

	public MusicControl(byte[] data) {
		// The array is kept as given, not copied.
		this.data = data;
	}

	protected MusicControl(Parcel in) {
		data = in.createByteArray();
	}

	public int getCommand() {
		// Returns the first byte unsigned, 0 to 255; an empty payload throws
		// ArrayIndexOutOfBoundsException.
		return data[0] & 0xFF;
	}

	public static final Creator<MusicControl> CREATOR = new Creator<MusicControl>() {
		@Override
		public MusicControl createFromParcel(Parcel in) {
			return new MusicControl(in);
		}

		@Override
		public MusicControl[] newArray(int size) {
			return new MusicControl[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(data);
	}
}
