/*
 * Keeps a user's calendar entries in the local database and works out which days each one falls
 * on. Day, rest-of-month and whole-year queries fetch rows from CalendarInfoDao and pass them
 * through filterOccurrencesOnDay. That method picks one helper per repeat type; each helper
 * returns 0 for no match, or the start's time of day moved onto the target date. Server data comes
 * in through syncFromServer and importCalendarInfos, which keep any btSyncStatus a row already
 * has. The btSyncStatus methods use 0 for pending rows and 1 once a row is marked synced. One
 * lazily built instance holds the in-memory list and the pending sync JSON.
 */
package com.sydatix.datamanager.control;

import android.content.Context;
import android.text.TextUtils;

import com.cymetro.common.util.DensityUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.datamanager.entity.MeetingEntity;
import com.sydatix.datamanager.entity.UpdateMonth;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.sql.Dao.CalendarInfoDao;
import com.sydatix.datamanager.sql.Dao.MeetingEntityDao;
import com.sydatix.datamanager.sql.Dao.UpdateMonthDao;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.JsonUtil;
import com.prolificinteractive.materialcalendarview.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历与日程相关数据控制
 */
public class CalendarController {

    private static CalendarController instance = null;

    /**
     * Built on the first call. The synchronized getter stops two threads from creating separate
     * instances, and the DAO fields below are fetched only then.
     */
    public static synchronized CalendarController getInstance() {
        if (instance == null) {
            instance = new CalendarController();
        }
        return instance;
    }

    /**
     * The calendar JSON of the sync request in flight, imported when the server answers. Empty
     * until setPendingSyncJson is called. hasPendingSync treats null and empty alike.
     */
    private String pendingSyncJson = "";

    /**
     * Filled only by the add methods and kept apart from the database. getCalendarInfos hands out
     * this same list, so changes a caller makes affect it.
     */
    private List<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();
    CalendarInfoDao calendarInfoDao = CalendarInfoDao.getInstance();
    UpdateMonthDao updateMonthDao = UpdateMonthDao.getInstance();
    MeetingEntityDao meetingEntityDao = MeetingEntityDao.getInstance();

    private CalendarController() {

    }

    public String getPendingSyncJson() {
        return pendingSyncJson;
    }

    public void setPendingSyncJson(String pendingSyncJson) {
        this.pendingSyncJson = pendingSyncJson;
    }

    public boolean hasPendingSync() {
        return !TextUtils.isEmpty(pendingSyncJson);
    }

    public void addCalendarInfo(CalendarInfo calendarInfo) {
        calendarInfos.add(calendarInfo);
    }

    public void addCalendarInfos(List<CalendarInfo> calendarInfos) {
        this.calendarInfos.addAll(calendarInfos);
    }

    public List<CalendarInfo> getCalendarInfos() {
        return calendarInfos;
    }

    /*
     * 一天发生一次
     */
    private long getSingleOccurrence(long time, int year, int month, int day) {
        long occurrence = 0;
        Calendar src = Calendar.getInstance();
        src.clear();
        src.setTimeInMillis(time);
        int srcYear = src.get(Calendar.YEAR);
        int srcMonth = src.get(Calendar.MONTH);
        int srcDay = src.get(Calendar.DAY_OF_MONTH);
        // Matches only when the start falls on the target date in the default time zone. The Y/M/D
        // sets then change nothing, so the start instant itself comes back: a start at 09:30 on
        // the target day returns that same 09:30 instant.
        if (srcYear == year && srcMonth == month && srcDay == day) {
            src.set(Calendar.YEAR, year);
            src.set(Calendar.MONTH, month);
            src.set(Calendar.DAY_OF_MONTH, day);
            occurrence = src.getTimeInMillis();
        }
        return occurrence;
    }

    /*
     * 每天直到结束
     */
    private long getDateIfStartedBefore(long time, int year, int month, int day) {
        long occurrence = 0;
        Calendar src = Calendar.getInstance();
        src.clear();
        src.setTimeInMillis(time);
        int srcYear = src.get(Calendar.YEAR);
        int srcMonth = src.get(Calendar.MONTH);
        int srcDay = src.get(Calendar.DAY_OF_MONTH);
        // Matches on the start date and every later date: an earlier year, the same year with an
        // earlier month, or the same month with a day not past the target. E.g. a start on day 10
        // of month 2 matches month 2 day 10 or day 20, while day 9 returns 0.
        if (srcYear < year || (srcYear == year && srcMonth < month)
                || (srcYear == year && srcMonth == month && srcDay <= day)) {
            src.set(Calendar.YEAR, year);
            src.set(Calendar.MONTH, month);
            src.set(Calendar.DAY_OF_MONTH, day);
            occurrence = src.getTimeInMillis();
        }
        return occurrence;
    }

    /*
     * 每周
     */
    private long getWeeklyOccurrence(long time, int year, int month, int day) {
        long occurrence = 0;

        Calendar src = Calendar.getInstance();
        src.clear();
        src.setTimeInMillis(time);
        int dayOfWeek = src.get(Calendar.DAY_OF_WEEK);

        // Moving the start calendar onto the target date keeps its hour and minute, so the
        // returned instant is the target day at the start's clock time.
        src.set(Calendar.YEAR, year);
        src.set(Calendar.MONTH, month);
        src.set(Calendar.DAY_OF_MONTH, day);
        int currentDayOfWeek = src.get(Calendar.DAY_OF_WEEK);

        // Only weekdays are compared. Whether the start lies before the target is left to the
        // start-time check in filterOccurrencesOnDay.
        if (dayOfWeek == currentDayOfWeek) {
            occurrence = src.getTimeInMillis();
        }
        return occurrence;
    }

    /*
     * 每月
     */
    private long getMonthlyOccurrence(long time, int year, int month, int day, boolean sameMonth) {
        long occurrence = 0;

        Calendar src = Calendar.getInstance();
        src.clear();
        src.setTimeInMillis(time);
        int srcMonth = src.get(Calendar.MONTH);
        int srcDay = src.get(Calendar.DAY_OF_MONTH);

        // sameMonth, used for the yearly rule, also requires the month to match. Otherwise only
        // the day of month counts, so a start on day 31 matches only months that have 31 days.
        if (sameMonth) {
            if (srcMonth == month && srcDay == day) {
                src.set(Calendar.YEAR, year);
                src.set(Calendar.MONTH, month);
                src.set(Calendar.DAY_OF_MONTH, day);
                occurrence = src.getTimeInMillis();
            }
        } else if (srcDay == day) {
            src.set(Calendar.YEAR, year);
            src.set(Calendar.MONTH, month);
            src.set(Calendar.DAY_OF_MONTH, day);
            occurrence = src.getTimeInMillis();
        }
        return occurrence;
    }

    /*
     * 农历
     */
    private long getLunarOccurrence(long time, int year, int month, int day, boolean sameMonth) {
        long occurrence = 0;

        // solarToLunar takes a 1-based month, hence month + 1 for both the target and the start
        // date.
        int[] lunarDate = LunarCalendar.solarToLunar(year, month + 1, day);
        Calendar src = Calendar.getInstance();
        src.clear();
        src.setTimeInMillis(time);
        int[] sourceLunarDate = LunarCalendar.solarToLunar(src.get(Calendar.YEAR),
                src.get(Calendar.MONTH) + 1, src.get(Calendar.DATE));

        // A null from either conversion gives 0. The yearly case compares elements 1 and 2 of the
        // two arrays; the monthly case compares only element 2.
        if (lunarDate != null && sourceLunarDate != null) {
            if (sameMonth) {
                if (lunarDate[1] == sourceLunarDate[1] && lunarDate[2] == sourceLunarDate[2]) {
                    src.set(Calendar.YEAR, year);
                    src.set(Calendar.MONTH, month);
                    src.set(Calendar.DAY_OF_MONTH, day);
                    occurrence = src.getTimeInMillis();
                }
            } else {
                if (lunarDate[2] == sourceLunarDate[2]) {
                    src.set(Calendar.YEAR, year);
                    src.set(Calendar.MONTH, month);
                    src.set(Calendar.DAY_OF_MONTH, day);
                    occurrence = src.getTimeInMillis();
                }
            }
        }
        return occurrence;
    }

    /*
     * 周一到周五（工作日）
     */
    private long getWeekdayOccurrence(long time, int year, int month, int day) {
        long occurrence = 0;

        Calendar src = Calendar.getInstance();
        src.clear();
        src.setTimeInMillis(time);
        src.set(Calendar.YEAR, year);
        src.set(Calendar.MONTH, month);
        src.set(Calendar.DAY_OF_MONTH, day);
        // Only the target date's weekday is checked. The start supplies just its time of day, and
        // starts after the target day were already removed by filterOccurrencesOnDay.
        int currentDayOfWeek = src.get(Calendar.DAY_OF_WEEK);

        if (currentDayOfWeek != Calendar.SATURDAY && currentDayOfWeek != Calendar.SUNDAY) {
            occurrence = src.getTimeInMillis();
        }
        return occurrence;
    }

    /*
     * 周六周日
     */
    private long getWeekendOccurrence(long time, int year, int month, int day) {
        long occurrence = 0;

        Calendar src = Calendar.getInstance();
        src.clear();
        src.setTimeInMillis(time);
        src.set(Calendar.YEAR, year);
        src.set(Calendar.MONTH, month);
        src.set(Calendar.DAY_OF_MONTH, day);
        int currentDayOfWeek = src.get(Calendar.DAY_OF_WEEK);

        // The weekday rule with the test inverted: Saturday and Sunday match.
        if (currentDayOfWeek == Calendar.SATURDAY || currentDayOfWeek == Calendar.SUNDAY) {
            occurrence = src.getTimeInMillis();
        }
        return occurrence;
    }

    /*
     * 自定义
     */
    private long getCustomOccurrence(long time, String rateJsonStr, int year, int month, int day) {
        long occurrence = 0;

        // month interval, weekdays
        String rateJsonStrArr[] = CalendarUtils.parseRateJson(9, rateJsonStr);
        // Element 0 of parseRateJson's result is read as the month step, and element 1 as text
        // holding Calendar weekday numbers. Integer.valueOf throws if element 0 is not a number.
        int monthInterval = Integer.valueOf(rateJsonStrArr[0]);
        String dayOfWeekArr = rateJsonStrArr[1];

        Calendar src = Calendar.getInstance();
        src.clear();
        src.setTimeInMillis(time);
        int srcMonth = src.get(Calendar.MONTH);

        // Months are compared within a year only, ignoring the year. E.g. a start in month 1 with
        // step 2: target month 5 gives (5 - 1) % 2 == 0 and passes, but month 4 fails. A target
        // month before the start month gives a negative difference, which still passes when it
        // divides exactly.
        if ((month - srcMonth) % monthInterval == 0) {
            src.set(Calendar.YEAR, year);
            src.set(Calendar.MONTH, month);
            src.set(Calendar.DAY_OF_MONTH, day);
            int currentDayOfWeek = src.get(Calendar.DAY_OF_WEEK);

            // contains is a substring test on the stored text, so the weekday number (Sunday 1
            // through Saturday 7) only needs to appear somewhere in it.
            if (dayOfWeekArr.contains(String.valueOf(currentDayOfWeek))) {
                occurrence = src.getTimeInMillis();
            }
        }
        return occurrence;
    }

    public CalendarInfo getCalendarInfo(String userId, String calendarId) {
        return calendarInfoDao.findByUserAndCalendar(userId, calendarId);
    }

    public List<CalendarInfo> getUserCalendarInfos(String userId) {
        return calendarInfoDao.findByUser(userId);
    }

    public boolean saveCalendarInfo(CalendarInfo calendarInfo) {
        return calendarInfoDao.save(calendarInfo);
    }

    public List<CalendarInfo> getDayOccurrences(String userId, int year, int month, int day) {
        long startTime = CalendarUtils.dateToMillis(year, month, day);
        // The next day is worked out by hand. Past the month's last day it becomes day 1 of the
        // next month, and past month 11 it wraps to month 0 of the next year: month 11, day 31
        // gives next year, month 0, day 1. Months are 0-based as in Calendar, while solarMonthDays
        // takes them 1-based.
        int maxDays = LunarCalendar.solarMonthDays(year, month + 1);
        int nextDay = day + 1;
        int nextMonth;
        int nextYear;
        if (nextDay > maxDays) {
            nextDay = 1;
            nextMonth = month + 1;
            if (nextMonth > 11) {
                nextMonth = 0;
                nextYear = year + 1;
            } else {
                nextYear = year;
            }
        } else {
            nextMonth = month;
            nextYear = year;
        }
        // The DAO gets midnight of the day and midnight of the next day as bounds. The rows it
        // returns are then checked against their repeat rule.
        List<CalendarInfo> infos = calendarInfoDao.findInTimeRange(userId, startTime,
                CalendarUtils.dateToMillis(nextYear, nextMonth, nextDay));
        List<CalendarInfo> occurrences = filterOccurrencesOnDay(infos, year, month, day);
        return occurrences;
    }

    private List<CalendarInfo> filterOccurrencesOnDay(List<CalendarInfo> source, int year,
            int month, int day) {
        List<CalendarInfo> occurrences = new ArrayList<>();
        // Repeats the next-day rollover of getDayOccurrences to get lastTimePoint, because the
        // rows passed in may cover a whole month or year.
        int maxDays = LunarCalendar.solarMonthDays(year, month + 1);
        int nextDay = day + 1;
        int nextMonth;
        int nextYear;
        if (nextDay > maxDays) {
            nextDay = 1;
            nextMonth = month + 1;
            if (nextMonth > 11) {
                nextMonth = 0;
                nextYear = year + 1;
            } else {
                nextYear = year;
            }
        } else {
            nextMonth = month;
            nextYear = year;
        }
        long lastTimePoint = CalendarUtils.dateToMillis(nextYear, nextMonth, nextDay);
        long occurrence = 0;
        for (CalendarInfo item : source) {
            // An entry starting after the start of the next day cannot occur on this day yet. For
            // every rule except single and daily, this is the only check against the start date.
            if (item.getStartTime() > lastTimePoint) {
                continue;
            }
            // Unknown repeat types fall to default, give 0 and are never listed.
            switch (item.getRepeatType()) {
                case 0: // SINGLE
                    occurrence = getSingleOccurrence(item.getStartTime(), year, month, day);
                    break;

                case 1: // EVERY_DAY
                    occurrence = getDateIfStartedBefore(item.getStartTime(), year, month, day);
                    break;

                case 2: // EVERY_WEEK
                    occurrence = getWeeklyOccurrence(item.getStartTime(), year, month, day);
                    break;

                case 3: // EVERY_MONTH
                    occurrence = getMonthlyOccurrence(item.getStartTime(), year, month, day,
                            false);
                    break;

                case 4: // EVERY_YEAR
                    occurrence = getMonthlyOccurrence(item.getStartTime(), year, month, day,
                            true);
                    break;

                case 5: // EVERY_LUNAR_MONTH
                    occurrence = getLunarOccurrence(item.getStartTime(), year, month, day, false);
                    break;

                case 6: // EVERY_LUNAR_YEAR
                    occurrence = getLunarOccurrence(item.getStartTime(), year, month, day, true);
                    break;

                case 7: // WEEK_DAY
                    occurrence = getWeekdayOccurrence(item.getStartTime(), year, month, day);
                    break;

                case 8: // WEEK_END
                    occurrence = getWeekendOccurrence(item.getStartTime(), year, month, day);
                    break;

                case 9: // CUSTOM
                    occurrence = getCustomOccurrence(item.getStartTime(), item.getRepeatExtras(),
                            year, month, day);
                    break;

                default:
                    occurrence = 0;
                    break;
            }
            // The computed instant is only tested for non-zero. The stored entry is added
            // unchanged, so callers see its original start time.
            if (occurrence != 0) {
                occurrences.add(item);
            }
        }
        return occurrences;
    }

    public HashMap<String, List> getMonthSchedule(String userId, int year, int month, int day) {
        long startTime = CalendarUtils.dateToMillis(year, month, day);

        // Covers the given day through the month's last day. The DAO range ends at midnight on day
        // 1 of the next month, and December rolls into month 0 of the next year.
        int maxDays = LunarCalendar.solarMonthDays(year, month + 1);
        int nextMonth = month + 1;
        int nextYear;
        if (nextMonth > 11) {
            nextMonth = 0;
            nextYear = year + 1;
        } else {
            nextYear = year;
        }

        long endTime = CalendarUtils.dateToMillis(nextYear, nextMonth, 1);
        List<CalendarInfo> infos = calendarInfoDao.findInTimeRange(userId, startTime, endTime);

        // Values are lists of entries, keyed by formatDate, for days with at least one match. The
        // extra "keys" entry lists those date keys in ascending day order, which the unordered
        // HashMap cannot give, and it is why the value type is a raw List. Callers iterating the
        // map must skip "keys". A start day beyond the month's length yields only an empty "keys"
        // list.
        HashMap<String, List> occurrences = new HashMap<>();
        List<String> keys = new ArrayList<>();
        for (int i = day; i <= maxDays; i++) {
            List<CalendarInfo> dayOfOccurrences = filterOccurrencesOnDay(infos, year, month, i);

            if (dayOfOccurrences.size() > 0) {
                String key = CalendarUtils.formatDate(year, month, i);
                occurrences.put(key, dayOfOccurrences);
                keys.add(key);
            }
        }
        occurrences.put("keys", keys);

        return occurrences;
    }

    public HashMap<String, List<CalendarInfo>> getYearSchedule(String userId, int year) {
        long startTime = CalendarUtils.dateToMillis(year, 0, 1);
        long endTime = CalendarUtils.dateToMillis(year + 1, 0, 1);
        List<CalendarInfo> infos = calendarInfoDao.findInTimeRange(userId, startTime, endTime);

        HashMap<String, List<CalendarInfo>> occurrences = new HashMap<>();
        // Runs filterOccurrencesOnDay once for each day of every month over the single list
        // fetched for the year. Unlike getMonthSchedule, the result has no "keys" entry, so its
        // order is undefined.
        for (int i = 0; i < 12; i++) {
            int maxDays = LunarCalendar.solarMonthDays(year, i + 1);
            for (int j = 1; j <= maxDays; j++) {
                List<CalendarInfo> dayOfOccurrence = filterOccurrencesOnDay(infos, year, i, j);

                if (dayOfOccurrence.size() > 0) {
                    occurrences.put(CalendarUtils.formatDate(year, i, j), dayOfOccurrence);
                }
            }
        }
        return occurrences;
    }

    /**
     * Uses the logged-in id from App.getUserId, not a field of this controller. Status 1 marks
     * the item as synced.
     */
    public boolean markCalendarBtSynced(String calendarId) {
        return setBtSyncStatus(App.currentUserId(), calendarId, 1);
    }

    public boolean setBtSyncStatus(String userId, String calendarId, int btSyncStatus) {
        boolean result = false;
        CalendarInfo item = getCalendarInfo(userId, calendarId);
        // If the user has no stored row with this id, returns false without saving.
        if (item == null) {
            return result;
        }
        item.setBtSyncStatus(btSyncStatus);
        result = calendarInfoDao.save(item);
        return result;
    }

    public void resetBtSyncStatus(String userId) {
        List<CalendarInfo> infos = calendarInfoDao.findByUser(userId);
        // Puts every row of the user back to 0, the status getPendingCalendarInfos looks for. Save
        // results are ignored, so a failed save leaves that row as it was.
        for (CalendarInfo item : infos) {
            item.setBtSyncStatus(0);
            saveCalendarInfo(item);
        }
    }

    public List<CalendarInfo> getPendingCalendarInfos(String userId) {
        return getCalendarInfosByStatus(userId, 0);
    }

    public List<CalendarInfo> getCalendarInfosByStatus(String userId, int status) {
        List<CalendarInfo> infos = calendarInfoDao.findBySyncStatus(userId, status);
        return filterRemindable(infos);
    }

    private List<CalendarInfo> filterRemindable(List<CalendarInfo> infos) {
        List<CalendarInfo> remindables = new ArrayList<CalendarInfo>();
        for (CalendarInfo info : infos) {
            // Repeating entries are always kept. A single entry (type 0) is kept when it has no
            // remind time, or when findNextReminder gives a non-empty next reminder; otherwise it
            // is dropped.
            if (info.getRepeatType() != 0) {
                remindables.add(info);
            } else {
                if (TextUtils.isEmpty(info.getRemindTime())) {
                    remindables.add(info);
                } else {
                    String remindTime = CalendarUtils.findNextReminder(info.getStartTime(),
                            info.getRemindTime(), info.getRepeatType(), info.getRepeatExtras());
                    if (!TextUtils.isEmpty(remindTime)) {
                        remindables.add(info);
                    }
                }
            }
        }
        return remindables;
    }

    public String getCalendarInfoJson(String uid) {
        // Serializes the rows findUnsynced returns for the user, one JSON object each. No rows
        // gives "[]".
        List<CalendarInfo> infos = loadCalendarInfos(uid);
        return toJsonArray(infos);
    }


    public List<CalendarInfo> loadCalendarInfos(String uid) {
        return calendarInfoDao.findUnsynced(uid);
    }

    public String toJsonArray(List<CalendarInfo> infos) {
        JSONArray jsonArray = new JSONArray();
        for (CalendarInfo info : infos) {
            JSONObject json = CalendarUtils.calendarInfoToJson(info);
            jsonArray.put(json);
        }
        return jsonArray.toString();
    }

    public UpdateMonth getUpdateMonth(String uid, int year, int month) {
        UpdateMonth updateMonth = updateMonthDao.findByUserYearMonth(uid, year, month);
        // A missing row yields a new, unsaved record with update time 0, so this never returns
        // null.
        if (updateMonth == null) {
            updateMonth = new UpdateMonth(uid, year, month, 0L);
        }
        return updateMonth;
    }

    public boolean saveUpdateMonth(UpdateMonth updateMonth) {
        return updateMonthDao.save(updateMonth);
    }

    public boolean hasMeeting(String messageId) {
        return meetingEntityDao.findByMessageId(messageId) != null ;
    }

    public boolean saveMeeting(MeetingEntity meetingEntity) {
        // A null entity returns false without touching the DAO.
        if(meetingEntity == null) return false;
        return meetingEntityDao.save(meetingEntity);
    }

    public boolean syncFromServer(String response) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(response);
            String uid = JsonUtil.getString(json, "userId");
            long updateTime = JsonUtil.getLong(json, "updateTime");
            String data = JsonUtil.getString(json, "data");
            // The update time is stored before data is checked, so it is saved even when data is
            // empty or "[]". The year and month passed here are fixed, not taken from the
            // response.
            UpdateMonth updateMonth = new UpdateMonth(uid, 2016, 1, updateTime);
            CalendarController.getInstance().saveUpdateMonth(updateMonth);
            // Returns true only when data held entries. importCalendarInfos catches its own JSON
            // errors, so true does not prove every entry was imported. A malformed response
            // returns false.
            if (!TextUtils.isEmpty(data) && !data.equals("[]")) {
                importCalendarInfos(data);
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    public void importCalendarInfos(String data) {
        if (!TextUtils.isEmpty(data) && !data.equals("[]")) {
            try {
                JSONObject scheduleObject;
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read with getString and parsed again, so an element given
                    // either as an object or as a string of JSON is accepted.
                    scheduleObject = new JSONObject(jsonArray.getString(i));
                    CalendarInfo calendarInfo = new CalendarInfo(scheduleObject);
                    CalendarInfo existing = CalendarController.getInstance().getCalendarInfo(
                            calendarInfo.getUserId(), calendarInfo.getCalendarId());
                    // A new row starts at btSyncStatus 0, while an existing row keeps its status,
                    // so importing does not reset device sync progress.
                    if (existing == null) {
                        calendarInfo.setBtSyncStatus(0);
                    } else {
                        calendarInfo.setBtSyncStatus(existing.getBtSyncStatus());
                    }

                    // Scales the server start time by 1000 into the milliseconds every date check
                    // in this class uses.
                    calendarInfo.setStartTime(calendarInfo.getStartTime() * 1000L);
                    calendarInfo.setServerSyncStatus(1);
                    CalendarController.getInstance().saveCalendarInfo(calendarInfo);
                    // Rows flagged deleted are still saved, and then their reminder is cancelled.
                    if (calendarInfo.getDeleteFlag() == 1) {
                        CalendarUtils.cancelReminder(calendarInfo);
                    }
                }
            } catch (JSONException e) {
                // A JSON error ends the loop, and rows saved before it stay saved.
                e.printStackTrace();
            }
        }
    }

    public HashMap<String,com.prolificinteractive.materialcalendarview.c.DayMarker> getRestWorkDayMarkers(Context context, String result){
        // The marker radius is 8 dp converted to pixels.
        int radius = DensityUtil.dpToPx(8.0F);
        HashMap<String,com.prolificinteractive.materialcalendarview.c.DayMarker> restWorkDays = new HashMap<>();

        try {
            JSONObject object;
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                object = new JSONObject(array.getString(i));
                String date = JsonUtil.getString(object, "date");
                int type = JsonUtil.getInt(object, "type");
                // Type 0 maps the date to a rest marker and type 1 to a work marker in another
                // color; other types add nothing. A later element with the same date replaces the
                // earlier one.
                if(type == 0)
                    restWorkDays.put(date, new com.prolificinteractive.materialcalendarview.c.DayMarker(App.getInstance2().getString(R.string.calendar_rest),
                                                                                                  App.getInstance2().getResources().getColor(R.color.theme_skin_green),
                                                                                                  radius));
                else if(type == 1)
                    restWorkDays.put(date, new com.prolificinteractive.materialcalendarview.c.DayMarker(App.getInstance2().getString(R.string.calendar_work),
                            App.getInstance2().getResources().getColor(R.color.col_path_primary), radius));
            }
        } catch (JSONException e) {
            // On a JSON error, the markers built so far are returned.
            e.printStackTrace();
        }
        return restWorkDays;
    }

    public List<UserInfo> parseUsers(String result) {
        List<UserInfo> userInfoList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject memberObj = jsonArray.getJSONObject(i);
                // Each member is built with 4 as the constructor's second argument, and nothing is
                // saved. On a JSON error, the users parsed so far are returned.
                userInfoList.add(new UserInfo(memberObj, 4));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfoList;
    }
}
