/*
 * Date and time helpers built on Calendar and SimpleDateFormat in the default time zone and
 * locale. Formatting calls funnel into format2, and parsing calls go through parseDate. Day, week
 * and month starts come from clearing the time fields of a Calendar. The seconds-based calls build
 * Calendars that can treat a seconds value either as a UTC instant or as local wall-clock time.
 */
package com.cymetro.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	public static String getNowString() {
		return formatNow("yyyy-MM-dd HH:mm:ss");
	}

	public static String formatNow(String pattern) {
		return formatMillis(currentMillis(), pattern);
	}

	public static long getTodayStartMillis() {
		return startOfDayMillis(currentMillis());
	}

	public static Date parseDate(String text, String pattern) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// callers.
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		Date date = null;
		try {
			date = dateFormat.parse(text);
		} catch (ParseException e) {
			// A parse failure is only printed, and the method returns null.
			e.printStackTrace();
		}
		return date;
	}

	public static long parseMillis(String text, String pattern) {
		// Throws a NullPointerException when the text does not parse, because parseDate then
		// returns null.
		return parseDate(text, pattern).getTime();
	}

	public static int[] parseYmd(String text, String pattern) {
		return dateToYmd(parseDate(text, pattern));
	}

	public static String formatDefault(Date date) {
		return format2(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String format2(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static int[] dateToYmd(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return calendarToYmd(c);
	}

	public static int[] calendarToYmd(Calendar calendar) {
		// The month is Calendar's zero-based index, so January gives 0.
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) };
	}

	public static String formatMillis(long millis, String pattern) {
		return format2(new Date(millis), pattern);
	}

	public static String formatMillisDefault(long millis) {
		return formatDefault(new Date(millis));
	}

	public static Calendar calendarOf(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	public static String formatYmd(int year, int month, int day, String pattern) {
		return format2(makeDate(year, month, day), pattern);
	}

	public static Calendar clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static Calendar startOfDayCalendar(long millis) {
		return clearTime(calendarOf(millis));
	}

	/**
	 * Example: 3725 seconds gives minutes 62, then hour 1, minutes 2 and seconds 5, so {1, 2, 5}.
	 */
	public static int[] secondsToHms(int seconds) {
		int minutes = seconds / 60;
		int hour = minutes / 60;
		minutes = minutes % 60;
		seconds = seconds % 60;
		return new int[] { hour, minutes, seconds };
	}

	public static Date makeDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// set(year, month, day, h, m, s) leaves milliseconds alone, so they are cleared first to
		// get an exact midnight.
		c.set(Calendar.MILLISECOND, 0);
		c.set(year, month, day, 0, 0, 0);
		return c.getTime();
	}

	/**
	 * Counts only whole months between the two year-month pairs and ignores the day. Example: 24
	 * years apart, with start month index 5 and current month index 2, gives (288 - 3) / 12 = 23.
	 */
	public static int yearsSince(String ymd) {
		int[] ymdDate = parseYmd(ymd, "yyyy-MM-dd");
		int[] now = calendarToYmd(Calendar.getInstance());
		return (now[0] * 12 + now[1] + 1 - (ymdDate[0] * 12 + ymdDate[1] + 1)) / 12;
	}

	public static Calendar bytesToCalendar(byte[] seconds, boolean utc) {
		return secondsToCalendar(AlarmTimeUtil.bytesToSeconds(seconds), utc);
	}

	public static Calendar secondsToCalendar(int seconds, boolean utc) {
		// Multiplying by 1000L keeps the product in long arithmetic, so large second counts do not
		// overflow int.
		long millis = seconds * 1000L;
		Calendar calendar = Calendar.getInstance();
		if (!utc) {
			// When not UTC, the instant is moved back by the zone offset, so the Calendar's local
			// fields show the same wall-clock reading the seconds give in UTC.
			millis = toZoneMillis(millis, calendar.getTimeZone());
		}
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	public static long toZoneMillis(long utcMillis, TimeZone timeZone) {
		// The first estimate removes only the raw offset. When the zone observes daylight time,
		// the full offset is looked up again at that estimated instant.
		long zoneMillis = utcMillis - timeZone.getRawOffset();
		if (timeZone.useDaylightTime()) {
			zoneMillis = utcMillis - timeZone.getOffset(zoneMillis);
		}
		return zoneMillis;
	}

	public static long startOfDayMillis(long millis) {
		return startOfDayCalendar(millis).getTimeInMillis();
	}

	public static long startOfWeek(long millis, int firstDay) {
		// A null zone keeps the Calendar's default zone.
		return startOfWeekInZone(millis, null, firstDay);
	}

	public static long startOfMonth(long millis) {
		// The time is cleared before the day is set to 1, so the result is local midnight on the
		// first of the month.
		Calendar c = startOfDayCalendar(millis);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	public static long startOfWeekInZone(long millis, TimeZone timeZone, int firstDay) {
		Calendar calendar = calendarOf(millis);
		if (timeZone != null) {
			calendar.setTimeZone(timeZone);
		}
		clearTime(calendar);
		// A firstDay of zero or less keeps the locale's own first day of the week.
		if (firstDay > 0) {
			calendar.setFirstDayOfWeek(firstDay);
		}
		// forces the calendar fields to be computed before the day of week is changed
		calendar.get(Calendar.DAY_OF_WEEK);
		// Moves back within the current week to its first day, for example Monday when firstDay is
		// Calendar.MONDAY.
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		return calendar.getTimeInMillis();
	}

	/**
	 *
	 * @param intervalMillis 必须大于0
	 */
	public static long floorToInterval(long millis, long intervalMillis) {
		// Intervals are counted from local midnight, not from the epoch. With a 15-minute
		// interval, 10:37 floors to 10:30, and a count that does not divide a day restarts at
		// midnight.
		long todayStart = startOfDayMillis(millis);
		long millisInDay = millis - todayStart;
		return todayStart + (millisInDay / intervalMillis) * intervalMillis;
	}

	public static long currentMillis() {
		return System.currentTimeMillis();
	}

	public static String formatCalendarDefault(Calendar calendar) {
		return format2(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatCalendar(Calendar calendar, String pattern) {
		return format2(calendar.getTime(), pattern);
	}
}
