/*
 * Serializes an event entry into a fixed 70-byte packet. The constructor and the two flag setters
 * fill the fields. toBytes lays them out at fixed offsets, with the payload text in the middle, a
 * checksum byte at 66 and three trailer bytes at the end. Each toBytes call rebuilds packet and
 * dataLength.
 */
package com.cymetro.bluetoothmanager.entity;

import android.util.Log;

import com.cymetro.bluetoothmanager.helper.BitUtils;
import com.cymetro.common.util.AlarmTimeUtil;
import com.cymetro.common.util.ByteBuilder;

import java.io.Serializable;

public class SendEventInfo implements Serializable {
	private int userId;
	private int classType;
	private int mode;
	private int startTime;
	private int endTime;
	private int sportFlag;
	private int sportType;
	private int sleepFlag;
	private String payload;
	private int dataLength;
	private int checksum;
	private byte[] packet;

	private byte[] trailer = new byte[3];

	public SendEventInfo() {
		super();
	}

	/**
	 * The sportMode argument fills the sportType field, and the sportType argument is kept as
	 * checksum, which toBytes writes at offset 66. sportFlag and sleepFlag come only from the
	 * setters.
	 */
	public SendEventInfo(int userId, int classCode, int mode, int startTime, int endTime, int sportMode, int sportType, String payload) {
		super();
		this.userId = userId;
		this.classType = classCode;
		this.mode = mode;
		this.startTime = startTime;
		this.endTime = endTime;
		this.sportType = sportMode;
		this.payload = payload;
		this.checksum = sportType;
	}

	public void setSleepFlag(int[] bit_flag) {
		sleepFlag = BitUtils.packBits(bit_flag);
	}

	public void setSportFlag(int[] bit_flag) {
		sportFlag = BitUtils.packBits(bit_flag);
	}

	/**
	 * Equals the length of the array that toBytes builds.
	 */
	public static int getSize() {
		return 70;
	}

	public byte[] toBytes() {
		// The width 48 matches the room between the payload start at offset 18 and the checksum at
		// offset 66.
		byte[] bytesPayload = new ByteBuilder().writeString(payload, 48, false).build();
		dataLength = bytesPayload.length;
		Log.e("liu", "len=" + dataLength);

		packet = new byte[70];
		// userId and startTime take four bytes each through AlarmTimeUtil.intToBytes. The
		// single-byte fields below keep only their low 8 bits through the casts.
		System.arraycopy(AlarmTimeUtil.intToBytes(userId), 0, packet, 0, 4);
		packet[4] = (byte) classType;
		packet[5] = (byte) mode;
		System.arraycopy(AlarmTimeUtil.intToBytes(startTime), 0, packet, 6, 4);
		// Integer.MAX_VALUE marks an open end and is sent as four 0xFF bytes instead of its own
		// encoding.
		if (endTime == Integer.MAX_VALUE)
			System.arraycopy(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, 0, packet, 10, 4);
		else
			System.arraycopy(AlarmTimeUtil.intToBytes(endTime), 0, packet, 10, 4);
		packet[14] = (byte) sportFlag;
		packet[15] = (byte) sportType;
		packet[16] = (byte) sleepFlag;
		packet[17] = (byte) dataLength;
		Log.e("liu", "end_time=" + endTime);
		System.arraycopy(bytesPayload, 0, packet, 18, bytesPayload.length);
		packet[packet.length - 4] = (byte) checksum;
		// Nothing in this class writes trailer, so the last three bytes are zero.
		System.arraycopy(trailer, 0, packet, packet.length - 3, 3);
		return packet;
	}

	public int getUserId() {
		return userId;
	}
}
