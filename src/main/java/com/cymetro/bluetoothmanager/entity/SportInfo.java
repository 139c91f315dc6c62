/*
 * Decodes one 16-byte activity record through a ByteReader: a start time in seconds, then steps,
 * distance, calories and duration. The constructor throws ParseException for times before
 * 2014-01-01, and parse turns that into a null result. Records sort by time, oldest first.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteReader;
import com.cymetro.common.util.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;

/**
 * 运动信息
 * 
 */
public class SportInfo implements Serializable, Comparable {
	private long timeMillis;
	private int steps;
	private int calories;
	private int distance;
	private int duration;

	public SportInfo(ByteReader bb) throws ParseException {
		// The first four bytes are seconds, converted by DateUtils.secondsToCalendar; the
		// exception carries the reader position after that read.
		Calendar c = DateUtils.secondsToCalendar(bb.readUnsigned(4), false);
		if (c.getTimeInMillis() < DateUtils.parseMillis("2014-01-01", "yyyy-MM-dd")) {
			throw new ParseException("无效的时间: " + DateUtils.formatCalendarDefault(c), bb.getPosition());
		}
		timeMillis = c.getTimeInMillis();

		// The wire order is steps, distance, calories, duration, which differs from the field
		// order. Steps and distance take four bytes, calories and duration two.
		steps = bb.readUnsigned(4);
		distance = bb.readUnsigned(4);
		calories = bb.readUnsigned(2);
		duration = bb.readUnsigned(2);
	}

	/**
	 * 生成运动信息
	 * 
	 * @param dataBytes
	 * @return
	 */
	public static SportInfo parse(byte[] dataBytes) {
		SportInfo info = null;
		try {
			info = new SportInfo(new ByteReader(dataBytes));
		} catch (ParseException e) {
			// Only ParseException is caught here; its stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return info;
	}

	/** 按时间升序 */
	public int compareByTime(SportInfo another) {
		// Explicit comparisons, instead of subtracting the longs and narrowing to int, avoid
		// overflow for timestamps far apart.
		return timeMillis > another.timeMillis ? 1 : timeMillis < another.timeMillis ? -1 : 0;
	}

	public int getSteps() {
		return steps;
	}

	public long getTimeMillis() {
		return timeMillis;
	}

	public int getCalories() {
		return calories;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return "Sport_Info_Struct{" + "time=" + timeMillis + ", steps=" + steps + ", calories=" + calories + ", distance=" + distance + ", duration="
				+ duration + ", timeStr=" + DateUtils.formatMillisDefault(timeMillis) + '}';
	}

	@Override
	public int compareTo(Object another) {
		return compareByTime((SportInfo) another);
	}
}
