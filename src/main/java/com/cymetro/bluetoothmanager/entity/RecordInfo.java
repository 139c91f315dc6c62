/*
 * Decodes a sleep record of at least 16 bytes into start and end times, quality, deep, light and
 * awake amounts, a score, heart rate and mode. parse returns null for records dated before
 * February 2014. Otherwise it fills a RecordInfo whose name is the formatted record date.
 * compareTo sorts instances by name in descending order.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.bluetoothmanager.helper.codec.LittleEndianReader;
import com.cymetro.common.util.DateUtils;

import java.io.Serializable;
import java.util.Calendar;

public class RecordInfo implements Serializable, Comparable {
	long time;
	String name;// 日期
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;

	int quality;// 睡眠质量
	int deepSleep;// 深睡眠
	int lightSleep;// 浅睡眠
	int awake;// 清醒时间
	int sleepScore;// 睡眠得分

	int heartRate;
	int sleepMode;

	/**
	 * Leaves name null, and compareByName then throws on such an instance.
	 */
	public RecordInfo() {
	}

	public RecordInfo(long time, String name, int startHour, int startMinute, int endHour, int endMinute, int quality, int deepSleep, int lightSleep, int awake, int sleepScore,
			int h_rate, int mode) {
		super();
		this.time = time;
		this.name = name;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;

		this.quality = quality;
		this.deepSleep = deepSleep;
		this.lightSleep = lightSleep;
		this.awake = awake;
		this.sleepScore = sleepScore;

		this.heartRate = h_rate;
		this.sleepMode = mode;
	}

	/**
	 * 解析睡眠记录
	 */
	public static RecordInfo parse(byte[] data) {
		// The first four bytes are the timestamp, converted by DateUtils.bytesToCalendar. Offsets
		// 4 to 15 follow as read below.
		byte[] time1 = new byte[4];
		System.arraycopy(data, 0, time1, 0, 4);
		Calendar c = DateUtils.bytesToCalendar(time1, false);
		String name = DateUtils.formatCalendarDefault(c);

		// The year offset from 2000 and the 1-based month serve only the validity check. 2013
		// gives 13 and is rejected, January 2014 gives 14 and 1 and is also rejected, and February
		// 2014 passes.
		byte y = (byte) (c.get(Calendar.YEAR) - 2000);
		byte m = (byte) (c.get(Calendar.MONTH) + 1);
		// Stays null for rejected dates, so callers must check the result.
		RecordInfo s = null;
		if (y < 14 || (y == 14 && m == 1))
		{

		} // 数据无效

		else {
			byte[] temp = new byte[1];
			System.arraycopy(data, 4, temp, 0, 1);
			// Each single-byte field is masked with 0xFF, so values run 0 to 255 instead of
			// turning negative.
			int start_hour = (temp[0] & 0xFF);

			temp = new byte[1];
			System.arraycopy(data, 5, temp, 0, 1);
			int start_min = (temp[0] & 0xFF);

			temp = new byte[1];
			System.arraycopy(data, 6, temp, 0, 1);
			int end_hour = (temp[0] & 0xFF);

			temp = new byte[1];
			System.arraycopy(data, 7, temp, 0, 1);
			int end_min = (temp[0] & 0xFF);

			temp = new byte[1];
			System.arraycopy(data, 8, temp, 0, 1);
			int sleep_quality = (temp[0] & 0xFF);

			temp = new byte[1];
			System.arraycopy(data, 9, temp, 0, 1);
			int deepSleep = (temp[0] & 0xFF);

			temp = new byte[1];
			System.arraycopy(data, 10, temp, 0, 1);
			int lightSleep = (temp[0] & 0xFF);

			temp = new byte[1];
			System.arraycopy(data, 11, temp, 0, 1);
			int wake_time = (temp[0] & 0xFF);

			// The score is the only two-byte field, read little-endian by LittleEndianReader from
			// offsets 12 and 13.
			temp = new byte[2];
			System.arraycopy(data, 12, temp, 0, 2);
			int sleep_score = LittleEndianReader.readShortLE(temp);

			temp = new byte[1];
			System.arraycopy(data, 14, temp, 0, 1);
			int heart_rate = (temp[0] & 0xFF);

			temp = new byte[1];
			System.arraycopy(data, 15, temp, 0, 1);
			int sleep_mode = (temp[0] & 0xFF);

			// time holds the parsed timestamp in milliseconds, and name holds its default
			// formatted text.
			s = new RecordInfo(c.getTimeInMillis(), name, start_hour, start_min, end_hour, end_min, sleep_quality, deepSleep, lightSleep, wake_time, sleep_score,
					heart_rate, sleep_mode);
		}
		return s;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getEndHour() {
		return endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public int getDeepSleep() {
		return deepSleep;
	}

	public int getLightSleep() {
		return lightSleep;
	}

	public int getAwake() {
		return awake;
	}

	@Override
	public String toString() {
		return time + "," + name + "," + startHour + "," + startMinute + "," + endHour + "," + endMinute + "," + quality + "," + deepSleep + "," + lightSleep + ","
				+ awake + "," + sleepScore + "," + heartRate + "," + sleepMode;
	}

	/**
	 * The operands are swapped so that sorting puts names in descending order, "b" before "a".
	 * Both names must be non-null.
	 */
	public int compareByName(RecordInfo another) {
		return another.getName().compareTo(name);// 倒序对调位置
	}

	@Override
	public int compareTo(Object another) {
		return compareByName((RecordInfo) another);
	}

}
