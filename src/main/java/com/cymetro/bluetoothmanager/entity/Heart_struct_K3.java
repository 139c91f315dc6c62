/*
 * Decodes heart-rate records from a device byte stream. parseAll cuts the input into 7-byte
 * slices, and the byte-array constructor reads each slice as a 4-byte seconds timestamp, a 1-byte
 * count and a 2-byte duration, in that order. Results travel as Parcelables, with the same three
 * fields written and read in the same order.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymetro.common.util.ByteReader;
import com.cymetro.common.util.DateUtils;

import java.util.ArrayList;

public class Heart_struct_K3 implements Parcelable {

	long timeMillis;
	int heartNums;
	long sustainTime;

	public Heart_struct_K3(){}

	public Heart_struct_K3(byte[] bytes){
		ByteReader byteReader = new ByteReader(bytes);
		this.timeMillis = DateUtils.secondsToCalendar(byteReader.readInt(4), true).getTimeInMillis();
		this.heartNums = byteReader.readInt(1);
		this.sustainTime = byteReader.readInt(2);
	}

	protected Heart_struct_K3(Parcel in) {
		timeMillis = in.readLong();
		heartNums = in.readInt();
		sustainTime = in.readLong();
	}

	public static final Creator<Heart_struct_K3> CREATOR = new HeartRateK3Creator();

	// Each record takes 7 bytes
	public static ArrayList<Heart_struct_K3> parseAll(byte[] bytes) {
		ArrayList<Heart_struct_K3> list = new ArrayList<>();
		ByteReader byteReader = new ByteReader(bytes);

		// Trailing bytes that do not fill a whole record are ignored, so a 15-byte input yields
		// two records and an input under 7 bytes yields an empty list.
		for(int i=0; i<bytes.length/7; i++){
			list.add(new Heart_struct_K3(byteReader.readBytes(7)));
		}

		return list;
	}

	public long getTimeMillis() {
		return timeMillis;
	}

	public int getHeartNums() {
		return heartNums;
	}

	@Override
	public String toString() {
		return "Heart_struct_K3{" +
				"time=" + timeMillis +
				", heartNums=" + heartNums +
				", sustainTime=" + sustainTime +
				", time="+ DateUtils.formatMillisDefault(timeMillis) +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(timeMillis);
		dest.writeInt(heartNums);
		dest.writeLong(sustainTime);
	}
}
