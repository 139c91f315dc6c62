/*
 * Holds one K3 sport record. It is built either by parse from the band's 17-byte frame or from a
 * Parcel when it is passed between components. writeToParcel and the Parcel constructor must keep
 * the same field order and types, or the fields come back shifted.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymetro.common.util.ByteReader;
import com.cymetro.common.util.DateUtils;

/**
 * One K3 sport record: a type byte, then little-endian the start time in seconds (4 bytes), steps
 * (4), distance (4), calories (2) and duration (2).
 */
public class Sport_Info_Struct_K3 implements Parcelable {
	private byte type;
	private long timestamp;
	private int step;
	private int distance;
	private int calorie;
	private int duration;

	public Sport_Info_Struct_K3(byte type, long timestamp, int step, int distance, int calorie, int duration) {
		this.type = type;
		this.timestamp = timestamp;
		this.step = step;
		this.distance = distance;
		this.calorie = calorie;
		this.duration = duration;
	}

	protected Sport_Info_Struct_K3(Parcel in) {
		type = in.readByte();
		timestamp = in.readLong();
		step = in.readInt();
		distance = in.readInt();
		calorie = in.readInt();
		duration = in.readInt();
	}

	public static int getSize() {
		// 1 + 4 + 4 + 4 + 2 + 2 bytes.
		return 17;
	}

	public static Sport_Info_Struct_K3 parse(byte[] data) {
		ByteReader reader = new ByteReader(data);
		byte type = (byte) reader.read(1);
		// The band sends seconds; DateUtils.secondsToCalendar turns them into a Calendar and
		// getTimeInMillis stores them as milliseconds, so timestamp is in ms.
		long time = DateUtils.secondsToCalendar(reader.read(4), true).getTimeInMillis();
		// Java evaluates arguments left to right, so the four reads take steps, distance, calorie
		// and duration in frame order. A frame shorter than 17 bytes makes ByteReader throw.
		return new Sport_Info_Struct_K3(type, time, reader.read(4), reader.read(4), reader.read(2), reader.read(2));
	}

	public byte getType() {
		return type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getStep() {
		return step;
	}

	public int getDistance() {
		return distance;
	}

	public int getCalorie() {
		return calorie;
	}

	public int getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return "Sport_Info_Struct_K3{type=" + type + ", timestamp=" + timestamp + ", step=" + step + ", distance="
				+ distance + ", calorie=" + calorie + ", duration=" + duration + "}";
	}

	public static final Creator<Sport_Info_Struct_K3> CREATOR = new SportInfoK3Creator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(type);
		dest.writeLong(timestamp);
		dest.writeInt(step);
		dest.writeInt(distance);
		dest.writeInt(calorie);
		dest.writeInt(duration);
	}
}
