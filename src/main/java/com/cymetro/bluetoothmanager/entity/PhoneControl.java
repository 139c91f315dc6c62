package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.Charset;

/**
 * A phone command from the K3: the action byte (1 reply text, 2 answer, 3 end the call, 4 silence), then the reply text in UTF-8.
 */
public class PhoneControl implements Parcelable {
	private final byte[] data;

	public PhoneControl(byte[] data) {
		this.data = data;
	}

	protected PhoneControl(Parcel in) {
		data = in.createByteArray();
	}

	public int getAction() {
		return data[0] & 0xFF;
	}

	/** The text after the action byte, up to the first zero. */
	public String getContent() {
		int end = 1;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		return new String(data, 1, end - 1, Charset.forName("UTF-8"));
	}

	public static final Creator<PhoneControl> CREATOR = new Creator<PhoneControl>() {
		@Override
		public PhoneControl createFromParcel(Parcel in) {
			return new PhoneControl(in);
		}

		@Override
		public PhoneControl[] newArray(int size) {
			return new PhoneControl[size];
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
