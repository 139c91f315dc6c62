/*
 * Converts calendar entries between local times, display strings, JSON and a Bluetooth event, and
 * schedules their reminders with AlarmManager. scheduleReminder asks findNextReminder for the next
 * alarm. That method runs computeReminderTime once per comma-separated advance-minutes value and
 * picks the earliest future result. setAlarm then registers it as an exact RTC_WAKEUP broadcast to
 * AlarmReceiver, and cancelReminder rebuilds the matching PendingIntent from the same
 * userId+calendarId data URI. The repeat-type codes drive describing, reminder timing and the
 * Bluetooth mapping alike. The sync helpers store a pending JSON on the CalendarController
 * singleton before calling ServerApi.syncSchedule.
 */
package com.sydatix.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cymetro.bluetoothmanager.entity.SendEventInfo;
import com.cymetro.common.util.ConfigBuilder;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.remember.AlarmReceiver;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.datamanager.entity.UpdateMonth;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.LunarCalendar;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CalendarUtils {

	/**
	 * Builds a local-time instant in the default time zone, with month zero-based as in Calendar;
	 * for example (2020, 0, 15, 8, 30, 0) gives 15 January 08:30:00.000. Milliseconds are cleared
	 * because getInstance starts from the current time, which would otherwise leak up to 999 ms
	 * into the result.
	 */
	public static long dateTimeToMillis(int year, int month, int day, int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, hour, minute, second);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	public static long dateTimeToMillisNoSeconds(int year, int month, int day, int hour, int minute) {
		return dateTimeToMillis(year, month, day, hour, minute, 0);
	}

	/**
	 * Midnight at the start of the given day, with month zero-based.
	 */
	public static long dateToMillis(int year, int month, int day) {
		return dateTimeToMillisNoSeconds(year, month, day, 0, 0);
	}

	/**
	 * Prints the numbers exactly as given, with no padding and no month shift; for example (2020,
	 * 3, 5) gives "2020-3-5".
	 */
	public static String formatDate(int year, int monthOfYear, int dayOfMonth) {
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-").append(monthOfYear).append("-").append(dayOfMonth);
		return sb.toString();
	}

	public static String formatTime(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		return new StringBuilder().append(padTwoDigits(hour))
				.append(":").append(padTwoDigits(minute)).toString();
	}

	/**
	 * Day-first output with the zero-based Calendar.MONTH shifted by one; for example 5 March 2020
	 * 08:07 gives "05/03/2020 08:07".
	 */
	public static String formatDateTime(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		return padTwoDigits(day) + "/" + padTwoDigits(month) + "/" + year + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute);
		
	}
	
	/**
	 * Month is printed as passed, with no +1, so callers must supply the month number they want
	 * shown.
	 */
	public static String formatDateTimeFields(int year, int month, int day, int hour, int minute) {
		return new StringBuilder().append(year).append("-").append(padTwoDigits(month)).append("-").append(padTwoDigits(day))
				.append(" ").append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute)).toString();
	
	}
	
	public static String formatMonthDayTime(int month, int day, int hour, int minute) {
		return new StringBuilder().append(padTwoDigits(month)).append("-").append(padTwoDigits(day))
				.append(" ").append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute)).toString();
	
	}
	
	/**
	 * The first argument goes to LunarCalendar.lunarMonthName together with the language flag, and
	 * the second goes to lunarDayName. The two names are joined directly, followed by a space and
	 * the padded time.
	 */
	public static String formatMonthDayTimeLocalized(int day, int month, int hour, int minute, boolean isArabic) {
		return new StringBuilder().append(LunarCalendar.lunarMonthName(day, isArabic)).append(LunarCalendar.lunarDayName(month)).append(" ")
				.append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute)).toString();
	
	}
	
	/**
	 * Adds a leading zero only below 10, so 7 becomes "07" while 12 stays "12".
	 */
	private static String padTwoDigits(int num) {
		return (num < 10) ? "0" + num : String.valueOf(num);
	}

	/**
	 * Returns the localized label for a repeat code, indexed into R.array.repeat_time, so that
	 * array must hold at least ten entries. Codes outside 0..9 return "". The isRepeat flag is
	 * true only when R.string.app_language is "en".
	 */
	public static String describeRepeat(int repeat, CalendarDay day) {
		String[] repeatTimes = App.getInstance2().getResources().getStringArray(R.array.repeat_time);
		boolean isRepeat = App.getInstance2().getResources().getString(R.string.app_language).equals("en");
		String content = "";
		switch (repeat) {
			case 0:
				content = repeatTimes[repeat];
				break;
			case 1:
				content = repeatTimes[repeat];
				break;
			case 2:
				Calendar cal = Calendar.getInstance();
				// The CalendarDay month goes straight into Calendar.set, so it is zero-based. The
				// time of day stays the current one, which is harmless because only DAY_OF_WEEK is
				// read.
				cal.set(day.getYear(), day.getMonth(), day.getDay());
				int index = cal.get(Calendar.DAY_OF_WEEK);
				switch (index) {
					case Calendar.SUNDAY:
						content = App.getInstance2().getString(R.string.every_sunday_new);
						break;
					case Calendar.MONDAY:
						content = App.getInstance2().getString(R.string.every_monday_new);
						break;
					case Calendar.TUESDAY:
						content = App.getInstance2().getString(R.string.every_tuesday_new);
						break;
					case Calendar.WEDNESDAY:
						content = App.getInstance2().getString(R.string.every_wednesday_new);
						break;
					case Calendar.THURSDAY:
						content = App.getInstance2().getString(R.string.every_thursday_new);
						break;
					case Calendar.FRIDAY:
						content = App.getInstance2().getString(R.string.every_friday_new);
						break;
					case Calendar.SATURDAY:
						content = App.getInstance2().getString(R.string.every_saturday_new);
						break;
				}
				break;
			case 3:
				if (isRepeat) {
					content = repeatTimes[repeat] + " " + day.getDay() + App.getInstance2().getString(R.string.month_rd);
				} else {
					content = repeatTimes[repeat] + " " + day.getDay() + App.getInstance2().getString(R.string.month_rd);
				}
				break;
			case 4:
				if (isRepeat) {
					// The zero-based month indexes R.array.month directly, whereas the other
					// branch shows getMonth() + 1 as a number; for example April shows the array's
					// fourth entry, or "4".
					String month = App.getInstance2().getResources().getStringArray(R.array.month)[day.getMonth()];
					content = repeatTimes[repeat] + " " + month + "." + day.getDay();
				} else {
					content = repeatTimes[repeat] + " " + (day.getMonth() + 1) + App.getInstance2().getString(R.string.month) + " "  + day.getDay() + App.getInstance2().getString(R.string.month_rd);
				}
				break;
			case 5:
				content = repeatTimes[repeat] + " " + day.getLunarDayName();
				break;
			case 6:
				content = repeatTimes[repeat] + " " + day.getLunarMonthName() + " " + day.getLunarDayName();
				break;
			case 7:
				content = repeatTimes[repeat];
				break;
			case 8:
				content = repeatTimes[repeat];
				break;
			case 9:
				// Always formats R.string.every_num_month_week with the number 2 and appends the
				// third entry of R.array.week, whatever day is passed.
				content = String.format(App.getInstance2().getString(R.string.every_num_month_week),2) + App.getInstance2().getResources().getStringArray(R.array.week)[2];
				break;
		}

		return content;
	}


	/**
	 * Codes 0, 4 and 6 get only the repeat description. Every other code is prefixed with the
	 * start date in dd/MM/yyyy plus R.string.start, for example "05/03/2020 <start>
	 * <description>".
	 */
	public static String describeRepeatWithStart(int repeat, CalendarDay day) {
		String content = null;
		if (repeat == 0
				|| repeat == 4
				|| repeat == 6) {
			content = describeRepeat(repeat, day);
		} else {
			content = DateUtils.formatYmd(day.getYear(), day.getMonth(), day.getDay(), "dd/MM/yyyy") + " " + App.getInstance2().getString(R.string.start) + "   " + describeRepeat(repeat, day);
		}
		
		return content;
	}

	/**
	 * Produces a JSON string with keys "rate" and "weeks", which parseRateJson reads back.
	 */
	public static String buildRateJson(int rateMode,String weeks) {
		ConfigBuilder jsonBuilder = new ConfigBuilder();
		jsonBuilder.put("rate", rateMode).put("weeks", weeks);
		return jsonBuilder.build().toString();
	}
	
	public static String buildAddressJson(String address,String remark) {
		ConfigBuilder jsonBuilder = new ConfigBuilder();
		jsonBuilder.put("address", address).put("remark", remark);
		return jsonBuilder.build().toString();
	}
	
	/**
	 * Returns a two-element array holding address and remark. Any parse error or missing key is
	 * caught and printed, leaving the unfilled entries null; if "remark" is missing, the address
	 * is still returned.
	 */
	public static String[] parseAddressJson(String address_json) {
		String[] values = new String[2];
		try {
			JSONObject json = new JSONObject(address_json);
			values[0] = json.getString("address");
			values[1] = json.getString("remark");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}
	
	/**
	 * Of the five-element result, only index 0 (rate) is filled, plus index 1 (weeks) when repeat
	 * is 9. The rest stay null, as do all entries after a caught parse failure.
	 */
	public static String[] parseRateJson(int repeat,String rate_json) {
		String[] values = new String[5];
		try {
			JSONObject json = new JSONObject(rate_json);
			values[0] = String.valueOf(json.get("rate"));
			switch (repeat) {
			case 9:
				values[1] = String.valueOf(json.get("weeks"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * startTime is sent in seconds while endTime goes unchanged in the entry's own units. userId
	 * comes from App.currentUserId(), not from the entry.
	 */
	public static JSONObject calendarInfoToJson(CalendarInfo calendar) {
		return new ConfigBuilder()
				.put("userId", App.currentUserId())
				.put("calendarId", calendar.getCalendarId())
				.put("title", calendar.getTitle())
				.put("extras", calendar.getExtras())
				.put("type", calendar.getType())
				.put("startTime", calendar.getStartTime() / 1000)
				.put("endTime", calendar.getEndTime())
				.put("advanceTime", calendar.getRemindTime())
				.put("repeatType", calendar.getRepeatType())
				.put("repeatContent", calendar.getRepeatExtras())
				.put("deleteFlag", calendar.getDeleteFlag())
				.put("meetingId", calendar.getMeetingId()).build();
	}

	/**
	 * Deleted entries (flag 1), null entries and entries without reminder minutes get no alarm.
	 */
	public static void scheduleReminder(CalendarInfo calendar) {
		if (calendar == null || calendar.getDeleteFlag() == 1
				|| TextUtils.isEmpty(calendar.getRemindTime())) {
			return;
		}

		String spec = findNextReminder(calendar.getStartTime(),
				calendar.getRemindTime(), calendar.getRepeatType(),
				calendar.getRepeatExtras());

		if (!TextUtils.isEmpty(spec)) {
			// The spec has the form "minutes,millis" as built by findNextReminder, so parts[0] is
			// the advance in minutes and parts[1] is the alarm instant.
			String[] parts = spec.split(",");

			// Truncating to the whole minute can pull a time just ahead of now into the past, so
			// the future check is applied after truncation.
			long millis = truncateSeconds(Long.valueOf(parts[1]));
            if(millis > System.currentTimeMillis())
			    setAlarm(calendar.getUserId(), Integer.valueOf(parts[0]), millis, calendar.getCalendarId());
		}
	}
	
	/**
	 * Re-arms the reminder a fixed 600000 ms (10 minutes) from now. The minutes value is only
	 * passed through to the receiver as an extra.
	 */
	public static void scheduleSnooze(String userId,int minutes,String calendarId) {
		Calendar now = Calendar.getInstance();
		int delay = 10 * 60 * 1000;
		Log.d("rd96", "设置延迟闹钟");
		setAlarm(userId,minutes, now.getTimeInMillis() + delay, calendarId);
	}

	/**
	 * The data URI userId+calendarId makes each entry's PendingIntent distinct, because intent
	 * matching compares data but not extras. Since the request code is always 0,
	 * FLAG_UPDATE_CURRENT reuses and refreshes the existing intent for the same entry.
	 */
	private static void setAlarm(String userId,int minutes, long millis, String calendarId) {

		Intent intent = new Intent(App.getInstance2(), AlarmReceiver.class);
		intent.setFlags(0x20);
		intent.setData(Uri.parse(userId + calendarId));
		intent.putExtra("userId", userId);
		intent.putExtra("calendarId",calendarId);
		intent.putExtra("minutes", minutes);

        long reminderTime = truncateSeconds(millis);
		PendingIntent sender = PendingIntent.getBroadcast(App.getInstance2(), 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) App.getInstance2().getSystemService(
				Context.ALARM_SERVICE);
		// From KitKat on, plain set may be deferred and batched by the system, so setExact is used
		// there to fire at the given instant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, millis, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, millis, sender);
		}
	}

	public static long truncateSeconds(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Only the component and data URI have to match the intent built in setAlarm for cancel to
	 * find it, so extras are not rebuilt here.
	 */
	public static void cancelReminder(CalendarInfo calendar) {
		Intent intent = new Intent(App.getInstance2(), AlarmReceiver.class);
		intent.setData(Uri.parse(calendar.getUserId() + calendar.getCalendarId()));
		PendingIntent sender = PendingIntent.getBroadcast(App.getInstance2(), 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) App.getInstance2().getSystemService(
				Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	/**
	 * Reschedules every stored entry of the user, then resets the stored dialog reminders to an
	 * empty string.
	 */
	public static void scheduleAllReminders(String userId) {
		List<CalendarInfo> calendars = CalendarController.getInstance()
				.getUserCalendarInfos(userId);
		for (CalendarInfo calendar : calendars) {
			scheduleReminder(calendar);
		}
		SettingsStore.getInstance().setDialogReminds("");
	}

	/**
	 * Only entries that have reminder minutes are cancelled, whatever their delete flag.
	 */
	public static void cancelAllReminders(String userId) {
		List<CalendarInfo> calendars = CalendarController.getInstance()
				.getUserCalendarInfos(userId);
		for (CalendarInfo calendar : calendars) {
			if(!TextUtils.isEmpty(calendar.getRemindTime())){
				cancelReminder(calendar);
			}
		}
		SettingsStore.getInstance().setDialogReminds("");
	}

	/**
	 * remind is a comma list of advance minutes such as "10,60", and each value must parse as a
	 * long. Returns "minutes,millis" for the earliest occurrence after now, or null when none lies
	 * ahead. For example, with now=1000 and times [900, 5000, 3000] for "0,10,60", the result is
	 * "60,3000".
	 */
	public static String findNextReminder(long startTime, String remind,
			int repeatType, String repeatContent) {
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();
		String[] reminders = remind.split(",");
		long[] millisList = new long[reminders.length];

		for (int i = 0; i < reminders.length; i++) {
			millisList[i] = computeReminderTime(now, startTime, reminders[i],
					repeatType, repeatContent);
		}

		// min starts at now and acts as the "nothing found yet" sentinel, so it stays equal to now
		// only when no time lies ahead.
		long min = now;
		for (long millis : millisList) {
			if (millis > now && (min == now || millis < min)) {
				min = millis;
			}
		}

		String spec = null;
		if (min > now) {
			// spec ends up holding the last entry whose time is after now and not later than the
			// earliest future time found.
			for (int i = 0; i < millisList.length; i++) {
				if (millisList[i] > now && millisList[i] <= min) {
					spec = reminders[i] + "," + millisList[i];
				}
			}
		}

		return spec;
	}

	/**
	 * Returns the reminder instant (occurrence minus remindTime minutes) for the occurrence after
	 * now. Type 0 returns the single occurrence even if it is past. Types 1-6 first try the
	 * original start. Types 7-8 search for a matching weekday or weekend day. Type 9 returns now,
	 * and codes above 9 return 0, so findNextReminder never picks either of them.
	 */
	public static long computeReminderTime(long now, long startTime,
			String remindTime, int repeatType, String repeatExtras) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		int nowYear = cal.get(Calendar.YEAR);
		int nowMonth = cal.get(Calendar.MONTH);
		int nowDay = cal.get(Calendar.DAY_OF_MONTH);
		int nowdayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// solarMonthDays takes a one-based month, as every call here passes month + 1.
		int nowdaysOfMonth = LunarCalendar.solarMonthDays(nowYear, nowMonth + 1);
		long result = 0;

		if (repeatType == 0) {
			// For example, a start at 09:00 with remindTime "30" gives 08:30 on that day, even if
			// that is already past.
			result = startTime - Long.valueOf(remindTime) * 60L * 1000L;
		} else if (repeatType <= 6) {
			result = startTime - Long.valueOf(remindTime) * 60L * 1000L;
			if (result > now)
				return result;

			switch (repeatType) {
			case 1:
				// every day
				cal.clear();
				cal.setTimeInMillis(result);
				// Keeps the time of day of the first reminder but moves its date to today; if that
				// has passed, one day is added. For example, an 08:30 reminder seen at 09:00 fires
				// tomorrow at 08:30.
				cal.set(Calendar.YEAR, nowYear);
				cal.set(Calendar.MONTH, nowMonth);
				cal.set(Calendar.DAY_OF_MONTH, nowDay);
				if (cal.getTimeInMillis() > now) {
					result = cal.getTimeInMillis();
				} else {
					result = cal.getTimeInMillis() + 1000 * 60 * 60 * 24l;
				}
				break;

			case 2:
				// every week
				cal.clear();
				cal.setTimeInMillis(startTime);
				int startDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

				// Advances nowDay to the next day with the start's weekday, 0 to 6 days ahead. For
				// example, with today Wednesday (4) and start Monday (2), nowDay grows by 2-4+7 =
				// 5.
				if (nowdayOfWeek > startDayOfWeek) {
					nowDay += startDayOfWeek - nowdayOfWeek + 7;
				} else {
					nowDay += startDayOfWeek - nowdayOfWeek;
				}

				// Wraps at most one month, using the length of the current month.
				if (nowDay > nowdaysOfMonth) {
					nowDay = nowDay - nowdaysOfMonth;
					nowMonth++;
					if (nowMonth > 11) {
						nowMonth = 0;
						nowYear++;
					}
				}
				cal.set(Calendar.YEAR, nowYear);
				cal.set(Calendar.MONTH, nowMonth);
				cal.set(Calendar.DAY_OF_MONTH, nowDay);
				// cal still holds startTime's time of day, and only the date is replaced. A
				// reminder already past this week moves 7 days on.
				result = cal.getTimeInMillis() - Long.valueOf(remindTime) * 60L
						* 1000L;
				if (result <= now) {
					result += 1000 * 60 * 60 * 24l * 7;
				}
				break;

			case 3:
				// every month
				cal.clear();
				cal.setTimeInMillis(startTime);
				int startDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
				// A start day longer than this month, such as the 31st in April, moves to the next
				// month. It moves once more if that month is also too short, which can happen
				// after January.
				if (startDayOfMonth > nowdaysOfMonth) {
					nowMonth++;
					if (nowMonth > 11) {
						nowMonth = 0;
						nowYear++;
					}

					// fix feb
					if (startDayOfMonth > LunarCalendar.solarMonthDays(nowYear, nowMonth + 1)) {
						nowMonth++;
						if (nowMonth > 11) {
							nowMonth = 0;
							nowYear++;
						}
					}
				}
				cal.set(Calendar.YEAR, nowYear);
				cal.set(Calendar.MONTH, nowMonth);
				cal.set(Calendar.DAY_OF_MONTH, startDayOfMonth);
				result = cal.getTimeInMillis() - Long.valueOf(remindTime) * 60L
						* 1000L;

				// This week's logic repeats for the following month when this month's reminder has
				// already passed, with the same skip over months lacking the start day.
				if (result <= now) {
					nowMonth++;// next month
					if (nowMonth > 11) {
						nowMonth = 0;
						nowYear++;
					}
					// fix feb
					if (startDayOfMonth > LunarCalendar.solarMonthDays(nowYear, nowMonth + 1)) {
						nowMonth++;
						if (nowMonth > 11) {
							nowMonth = 0;
							nowYear++;
						}
					}
					cal.clear();
					cal.setTimeInMillis(startTime);
					cal.set(Calendar.YEAR, nowYear);
					cal.set(Calendar.MONTH, nowMonth);
					cal.set(Calendar.DAY_OF_MONTH, startDayOfMonth);
					result = cal.getTimeInMillis() - Long.valueOf(remindTime)
							* 60L * 1000L;
				}

				break;

			case 4:
				// every year
				cal.clear();
				cal.setTimeInMillis(startTime);
				int startMonth = cal.get(Calendar.MONTH);
				int d = cal.get(Calendar.DAY_OF_MONTH);

				// This aims at nowYear while this year's reminder is still ahead, else at
				// nowYear + 1. A day missing from that month is searched for up to 30 more years.
				int y = nowYear + 1;
				if (d <= LunarCalendar.solarMonthDays(nowYear, startMonth + 1)) {
					cal.set(Calendar.YEAR, nowYear);
					cal.set(Calendar.MONTH, startMonth);
					cal.set(Calendar.DAY_OF_MONTH, d);
					if (cal.getTimeInMillis() - Long.valueOf(remindTime) * 60L * 1000L > now) {
						y = nowYear;
					}
				}
				// leapyear
				if (d > LunarCalendar.solarMonthDays(y, startMonth + 1)) {
					int yearCount = 0;
					while (yearCount < 30) {
						y++;
						if (d <= LunarCalendar.solarMonthDays(y, startMonth + 1)) {
							break;
						}
						yearCount++;
					}
				}

				cal.set(Calendar.YEAR, y);
				cal.set(Calendar.MONTH, startMonth);
				cal.set(Calendar.DAY_OF_MONTH, d);
				result = cal.getTimeInMillis() - Long.valueOf(remindTime) * 60L
						* 1000L;

				break;

			case 5:
				// monthly, counted on the converted year/month/day from LunarCalendar
				int[] now_YMD = LunarCalendar.solarToLunar(nowYear, nowMonth + 1, nowDay);

				int[] start_YMD;

				cal.clear();
				cal.setTimeInMillis(startTime);
				start_YMD = LunarCalendar.solarToLunar(startTime);
				// Takes the lunar year and month from today and the lunar day from the start. The
				// arrays are [year, month, day] with one-based months, as the "- 1" when setting
				// Calendar.MONTH shows.
				int year = now_YMD[0];
				int month = now_YMD[1];
				int day = start_YMD[2];

				// adjust wrong day
				if (day > LunarCalendar.lunarMonthDays(now_YMD[0], now_YMD[1])) {
					int count = 0;
					while (count < 12) {
						month++;
						if (month > 12) {
							month = 1;
							year++;
						}
						if (day <= LunarCalendar.lunarMonthDays(year, month)) {
							break;
						}
						count++;
					}
				}

				int[] result_YMD = LunarCalendar.lunarToSolar(year, month, day);
				cal.set(Calendar.YEAR, result_YMD[0]);
				cal.set(Calendar.MONTH, result_YMD[1] - 1);
				cal.set(Calendar.DAY_OF_MONTH, result_YMD[2]);
				result = cal.getTimeInMillis() - Long.valueOf(remindTime) * 60L
						* 1000L;

				// This lunar month's reminder is already past, so the same day in the next lunar
				// month is computed, skipping short months as above.
				if (result <= now) {
					month += 1;
					if (month > 12) {
						month = 1;
						year++;
					}

					// adjust wrong day
					if (day > LunarCalendar.lunarMonthDays(year, month)) {

						int count = 0;
						while (count < 12) {
							month++;
							if (month > 12) {
								month = 1;
								year++;
							}
							if (day <= LunarCalendar.lunarMonthDays(year, month)) {
								break;
							}
							count++;
						}
					}

					result_YMD = LunarCalendar.lunarToSolar(year, month, day);
					cal.set(Calendar.YEAR, result_YMD[0]);
					cal.set(Calendar.MONTH, result_YMD[1] - 1);
					cal.set(Calendar.DAY_OF_MONTH, result_YMD[2]);
					result = cal.getTimeInMillis() - Long.valueOf(remindTime)
							* 60L * 1000L;
				}

				break;

			case 6:
				// yearly, counted on the converted year/month/day from LunarCalendar
				int[] ny_YMD = LunarCalendar.solarToLunar(nowYear, nowMonth + 1, nowDay);
				int[] st_YMD = LunarCalendar.solarToLunar(startTime);
				cal.clear();
				cal.setTimeInMillis(startTime);

				// Uses this lunar year with the start's lunar month and day, and moves up to 30
				// years on while that month lacks the day.
				int yy = ny_YMD[0];
				int mm = st_YMD[1];
				int dd = st_YMD[2];

				// adjust wrong day
				if (dd > LunarCalendar.lunarMonthDays(yy, mm)) {
					int yearCount = 0;
					while (yearCount < 30) {
						yy++;
						if (dd <= LunarCalendar.lunarMonthDays(yy, mm)) {
							break;
						}
						yearCount++;
					}
				}

				int[] yy_res = LunarCalendar.lunarToSolar(yy, mm, dd);
				cal.set(Calendar.YEAR, yy_res[0]);
				cal.set(Calendar.MONTH, yy_res[1] - 1);
				cal.set(Calendar.DAY_OF_MONTH, yy_res[2]);
				result = cal.getTimeInMillis() - Long.valueOf(remindTime) * 60L
						* 1000L;

				// This year's occurrence has passed, so the same lunar date one year later is
				// used, again skipping years where the month is too short.
				if (result <= now) {
					yy += 1;

					// adjust wrong day
					if (dd > LunarCalendar.lunarMonthDays(yy, mm)) {
						int yearCount = 0;
						while (yearCount < 30) {
							yy++;
							if (dd <= LunarCalendar.lunarMonthDays(yy, mm)) {
								break;
							}
							yearCount++;
						}
					}

					yy_res = LunarCalendar.lunarToSolar(yy, mm, dd);
					cal.set(Calendar.YEAR, yy_res[0]);
					cal.set(Calendar.MONTH, yy_res[1] - 1);
					cal.set(Calendar.DAY_OF_MONTH, yy_res[2]);
					result = cal.getTimeInMillis() - Long.valueOf(remindTime)
							* 60L * 1000L;
				}

				break;
			}
		} else if (repeatType <= 8) {
			// Type 7 searches working days (Monday to Friday) and type 8 searches weekends.
			boolean workDay = false;
			switch (repeatType) {
			case 7:
				workDay = true;
				break;
			case 8:
				workDay = false;
				break;
			}

			cal.clear();
			cal.setTimeInMillis(startTime);
			int startDays = cal.get(Calendar.DAY_OF_MONTH);
			int startDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			int addDays = 0;
			// work day
			if (workDay) {
				// A Saturday start moves 2 days and a Sunday start 1 day, reaching Monday.
				if (startDayOfWeek == Calendar.SATURDAY) {
					addDays = 2;
				} else if (startDayOfWeek == Calendar.SUNDAY) {
					addDays = 1;
				}
			} else {
				// weekend
				if (startDayOfWeek >= 2 && startDayOfWeek <= 6) {
					// A weekday start moves forward to Saturday; for example Wednesday (4) adds
					// 7-4 = 3 days. A start already on Saturday or Sunday stays put.
					addDays = 7 - startDayOfWeek;
				} else {
					addDays = 0;
				}
			}

			result = (addDays * 24 * 60 * 60 * 1000 + startTime)
					- Long.valueOf(remindTime) * 60L * 1000L;
			// Walks forward one day at a time for up to 32 steps, with the weekday counter
			// wrapping from Saturday (7) to Sunday (1). Days of the wrong kind are skipped, and
			// the first matching day whose reminder is after now is returned. If none is found,
			// the last computed value is returned.
			if (result <= now) {
				// search from the start day if it is still ahead, otherwise from today
				if (startTime > now) {
					nowdayOfWeek = startDayOfWeek;
					nowDay = startDays;
				}

				int count = 0;
				while (count <= 31) {

					nowDay++;
					nowdayOfWeek++;
					nowdayOfWeek = nowdayOfWeek > 7 ? 1 : nowdayOfWeek;
					if (workDay
							&& (nowdayOfWeek == Calendar.SUNDAY || nowdayOfWeek == Calendar.SATURDAY)) {
						count++;
						continue;
					} else if (!workDay
							&& (nowdayOfWeek >= 2 && nowdayOfWeek <= 6)) {
						count++;
						continue;
					}

					// Wraps at most once, using the length of the month that was current when the
					// call began.
					if (nowDay > nowdaysOfMonth) {
						nowDay -= nowdaysOfMonth;
						nowMonth++;
						if (nowMonth > 11) {
							nowMonth = 0;
							nowYear++;
						}
					}

					cal.set(Calendar.YEAR, nowYear);
					cal.set(Calendar.MONTH, nowMonth);
					cal.set(Calendar.DAY_OF_MONTH, nowDay);
					// cal was set from startTime, so each candidate keeps the start's time of day.
					result = cal.getTimeInMillis()
							- Long.valueOf(remindTime) * 60L * 1000L;

					if (result > now){
 						return result;
                    }
					count++;
				}
			}
		} else if (repeatType == 9) {
			result = now;
		}
		return result;
	}

	/**
	 * Maps app repeat codes to the device's (repeatType, repeatInterval, daysOfWeek). daysOfWeek
	 * has 8 slots indexed by Calendar.DAY_OF_WEEK - 1, so Sunday is 0 and Saturday is 6, and slot
	 * 7 stays 0. Codes other than 0-8 leave all three at 0/0/null.
	 */
	public static SendEventInfo toBluetoothEntity(CalendarInfo calendar) {
		int repeatType = 0;
		int repeatInterval = 0;
		int[] daysOfWeek = null;
		switch (calendar.getRepeatType()) {
		case 0:
			// none
			repeatType = 0;
			repeatInterval = 0;
			break;
		case 1:
			// day
			repeatType = 0;
			repeatInterval = 2;
			break;
		case 2:
			// week
			repeatType = 0;
			repeatInterval = 1;
			daysOfWeek = new int[8];
			for (int i = 0; i < daysOfWeek.length; i++) {
				daysOfWeek[i] = 0;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(calendar.getStartTime());
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			daysOfWeek[dayOfWeek - 1] = 1;

			break;
		case 3:
			// month
			repeatType = 0;
			repeatInterval = 3;
			break;
		case 4:
			// year
			repeatType = 0;
			repeatInterval = 4;
			break;
		case 5:
			// 第几月
			repeatType = 1;
			repeatInterval = 3;
			break;
		case 6:
			// 第几周
			repeatType = 1;
			repeatInterval = 4;
			break;
		case 7:
			// 周1-5
			repeatType = 0;
			repeatInterval = 1;
			daysOfWeek = new int[8];
			for (int i = 0; i < daysOfWeek.length; i++) {
				daysOfWeek[i] = 0;
			}

			// Slots 1 to 5 are Monday to Friday.
			for (int i = 1; i < 6; i++) {
				daysOfWeek[i] = 1;
			}
			break;
		case 8:
			// 周末
			repeatType = 0;
			repeatInterval = 1;
			daysOfWeek = new int[8];
			for (int i = 0; i < daysOfWeek.length; i++) {
				daysOfWeek[i] = 0;
			}

			daysOfWeek[0] = 1;
			daysOfWeek[6] = 1;
			break;
		}
		// The calendar id must parse as an int, otherwise a NumberFormatException is thrown.
		// enabel is 1 only for entries whose delete flag is 0. The start time is sent in whole
		// seconds, and the end time is always Integer.MAX_VALUE.
		int calendarId = Integer.valueOf(calendar.getCalendarId());
		int enabel = calendar.getDeleteFlag() == 0 ? 1 : 0;
		int startTime = (int) (calendar.getStartTime() / 1000l);
		String title = calendar.getTitle();
		SendEventInfo bluetoothEvent = new SendEventInfo(calendarId, enabel,
				repeatType, startTime, Integer.MAX_VALUE, repeatInterval,
				calendar.getType(), title);

		// Each supported advance in minutes sets one slot: 0, 5, 10, 30, 60, 1440 and 4320 map to
		// slots 0 to 6. Other values are ignored and slot 7 stays 0, and the list is attached only
		// when reminder minutes exist.
		int[] remindList = new int[8];
		for (int i = 0; i < remindList.length; i++) {
			remindList[i] = 0;
		}

		if (!TextUtils.isEmpty(calendar.getRemindTime())) {

			String[] reminds = calendar.getRemindTime().split(",");
			for (String remindMinutes : reminds) {
				if (remindMinutes.equals("0")) {
					remindList[0] = 1;
				} else if (remindMinutes.equals("5")) {
					remindList[1] = 1;
				} else if (remindMinutes.equals("10")) {
					remindList[2] = 1;
				} else if (remindMinutes.equals("30")) {
					remindList[3] = 1;
				} else if (remindMinutes.equals("60")) {
					remindList[4] = 1;
				} else if (remindMinutes.equals(String.valueOf(1440))) {
					remindList[5] = 1;
				} else if (remindMinutes.equals(String.valueOf(4320))) {
					remindList[6] = 1;
				}
			}

			bluetoothEvent.setSportFlag(remindList);
		}

		if (daysOfWeek != null) {
			bluetoothEvent.setSleepFlag(daysOfWeek);
		}

		return bluetoothEvent;
	}

	/**
	 * Converts the entry and hands it to the BleCommands sender in a single step.
	 */
	public static void sendToBluetooth(CalendarInfo info) {
		SendEventInfo bluetoothEvent = CalendarUtils.toBluetoothEntity(info);
		BleCommands.getSender().sendNote(bluetoothEvent);
	}

	/**
	 * While hasPendingSync() is true, the entry is queued on the controller; with a null info, all
	 * of the user's entries are reloaded and queued. Otherwise the user's entries are serialized,
	 * stored as the pending JSON and uploaded with the updateTime returned by
	 * getUpdateMonth(userId, 2016, 1).
	 */
	public static void saveCalendarInfo(Context context, String userId,
			CalendarInfo info) {
		if (CalendarController.getInstance().hasPendingSync()) {
			if (info == null) {
				CalendarController.getInstance().addCalendarInfos(
						CalendarController.getInstance().loadCalendarInfos(userId));
			} else {
				CalendarController.getInstance().addCalendarInfo(info);
			}
		} else {
			String json = CalendarController.getInstance().getCalendarInfoJson(userId);
			CalendarController.getInstance().setPendingSyncJson(json);
			UpdateMonth updateMonth = CalendarController.getInstance().getUpdateMonth(userId, 2016, 1);
			ServerApi
					.syncSchedule(
							context,
							new ConfigBuilder().put("userId", updateMonth.getUserId()).put("updateTime", updateMonth.getUpdateTime()).put("data", json)
									.build().toString());
		}
	}
	

	/**
	 * Does nothing when the queue is empty. The JSON is built and stored before the clear call, so
	 * the upload still carries the entries that were queued.
	 */
	public static void uploadUnsyncedCalendar(Context context, String userId) {
		List<CalendarInfo> list = CalendarController.getInstance().getCalendarInfos();
		if (list.size() > 0) {
			String json = CalendarController.getInstance().toJsonArray(list);
			CalendarController.getInstance().setPendingSyncJson(json);
			CalendarController.getInstance().getCalendarInfos().clear();
			UpdateMonth updateMonth = CalendarController.getInstance().getUpdateMonth(userId, 2016, 1);
			ServerApi
					.syncSchedule(
							context,
							new ConfigBuilder().put("userId", updateMonth.getUserId()).put("updateTime", updateMonth.getUpdateTime()).put("data", json)
									.build().toString());
		}
	}
}
