/*
 * Holds a block of bytes from a device, tagged by device MAC and date as keys, with an item count.
 * The bytes are kept in info as colon-separated signed decimals, and getInfoArray turns that text
 * back into ints.
 */
package com.sydatix.datamanager.entity;

import android.text.TextUtils;

import com.cymetro.common.util.DateUtils;
import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

public class RegDataEntity extends SerializableStub {

	@ParamsType(type = Type.KEY)
	private String deviceMac;
	@ParamsType(type = Type.KEY)
	private long date;
	@ParamsType
	private byte itemNum;
	@ParamsType
	private String info;

	public RegDataEntity(){
    }

	public RegDataEntity(String deviceMac, long date, byte itemNum, byte[] infoByte) {
		this.deviceMac = deviceMac;
		this.date = date;
		this.itemNum = itemNum;
		this.info = bytesToString(infoByte);
	}

	/**
	 * Stores the bytes the same way as the constructor does.
	 */
	public void setData(byte[] infoByte) {
		this.info = bytesToString(infoByte);
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public byte getItemNum() {
		return itemNum;
	}

	public void setItemNum(byte itemNum) {
		this.itemNum = itemNum;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int[] getInfoArray() {
		return stringToIntArray(info);
	}
	
	/**
	 * Each byte is written as a signed decimal, so {1, (byte)0xFF, 16} becomes "1:-1:16"; null or
	 * empty input gives an empty string.
	 */
	public String bytesToString(byte[] bytes) {
		if(bytes == null || bytes.length == 0) {
			return "";	
		}
		
		StringBuilder builder = new StringBuilder(bytes.length * 3);
		for (int i = 0; i < bytes.length; i++) {
			if(i != 0) {
				builder.append(":");
			}
			builder.append(bytes[i]);
		}
		return builder.toString();
	}

	/**
	 * Reverses bytesToString: "1:-1:16" gives {1, -1, 16}, so values written by bytesToString come
	 * back in -128..127 rather than 0..255. A null or empty string gives an empty array, and a
	 * token that is not an integer throws NumberFormatException.
	 */
	public int[] stringToIntArray(String timeString) {
		if (TextUtils.isEmpty(timeString)) {
			return new int[0];
		}

		String[] strings = timeString.split(":");
		int[] temp = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			temp[i] = Integer.parseInt(strings[i]);
		}
		return temp;
	}

	@Override
	public String toString() {
		return "deviceMac:" + deviceMac + ";date:" + DateUtils.formatMillisDefault(date)
				+ ";itemNum:" + itemNum + ";info:" + info;
	}
}
