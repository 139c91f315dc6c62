package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Balance reminder of a transit card: two reminder times (hour, minute, on/off each) and the amount.
 */
public class BalanceInfo implements Parcelable {
	private final byte[] times;
	private final byte amount;

	public BalanceInfo(byte[] times, int amount) {
		this.times = times;
		this.amount = (byte) amount;
	}

	protected BalanceInfo(Parcel in) {
		times = in.createByteArray();
		amount = in.readByte();
	}

	/** The six time bytes followed by the amount. */
	public byte[] getBytes() {
		byte[] bytes = new byte[times.length + 1];
		System.arraycopy(times, 0, bytes, 0, times.length);
		bytes[times.length] = amount;
		return bytes;
	}

	public static final Creator<BalanceInfo> CREATOR = new Creator<BalanceInfo>() {
		@Override
		public BalanceInfo createFromParcel(Parcel in) {
			return new BalanceInfo(in);
		}

		@Override
		public BalanceInfo[] newArray(int size) {
			return new BalanceInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(times);
		dest.writeByte(amount);
	}
}
