/*
 * An alarm with an hour, a minute, a seven-day repeat mask, an on/off switch and a reference time
 * cTime, converted to and from JSON. For an alarm that is switched on and has no repeat day, both
 * fromJson and toJson replace the switch with computeNextTrigger. A one-shot alarm whose next
 * firing after cTime is already past therefore comes out as 0. fromJson returns null when a
 * required key is missing or has the wrong type.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.common.util.DateUtils;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepeatAlarm implements Serializable {
    private int hour;

    private int minute;

    private int switchState;

    /**
     * Position i matches position i of the "weekRepeat" JSON array. toJson reads indices 0 to 6,
     * so it needs a non-null array of at least seven entries.
     */
    private boolean[] weekRepeat;

    /**
     * Milliseconds, passed to Calendar.setTimeInMillis as the starting point for finding a
     * one-shot alarm's next firing.
     */
    private long cTime;

    public RepeatAlarm() {
    }

    public RepeatAlarm(int hour, int minute, boolean[] weekRepeat, int switchState) {
        this.hour = hour;
        this.minute = minute;
        this.weekRepeat = weekRepeat;
        this.switchState = switchState;
    }

    public static RepeatAlarm fromJson(JSONObject jo) {
        RepeatAlarm repeatAlarm = new RepeatAlarm();
        try {
            repeatAlarm.setSwitchState(jo.getInt("switch"));
            repeatAlarm.setHour(jo.getInt("hour"));
            repeatAlarm.setMinute(jo.getInt("minute"));
            // Always has seven slots; a shorter JSON array leaves the remaining days false.
            boolean[] wr = new boolean[7];

            JSONArray wrA = jo.getJSONArray("weekRepeat");

            for (int i = 0; i < wrA.length(); i++) {
                // Any non-zero int counts as a repeat day.
                wr[i] = wrA.getInt(i) != 0;
            }
            repeatAlarm.setWeekRepeat(wr);
            repeatAlarm.setCTime(jo.getLong("cTime"));
            // Applies only when the alarm is on and no day is set. The switch becomes 1 if the
            // next hour:minute after cTime is still in the future, else 0.
            if (repeatAlarm.getSwitchState() == 1 && isNoRepeat(wr)) {
                repeatAlarm.setSwitchState(computeNextTrigger(repeatAlarm.getCTime(), repeatAlarm.getHour(), repeatAlarm.getMinute()));
            }
        } catch (JSONException e) {
            // The partly filled alarm is discarded, so callers must check for null.
            repeatAlarm = null;
            e.printStackTrace();
        }

        return repeatAlarm;
    }

    public JSONObject toJson() {
        // jo is assigned before any put can throw, so after a JSONException the partly filled
        // object is returned, not null.
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("switch", switchState);
            jo.put("hour", hour);
            jo.put("minute", minute);
            JSONArray wrA = new JSONArray();
            wrA.put(boolToInt(weekRepeat[0]));
            wrA.put(boolToInt(weekRepeat[1]));
            wrA.put(boolToInt(weekRepeat[2]));
            wrA.put(boolToInt(weekRepeat[3]));
            wrA.put(boolToInt(weekRepeat[4]));
            wrA.put(boolToInt(weekRepeat[5]));
            wrA.put(boolToInt(weekRepeat[6]));
            jo.put("weekRepeat", wrA);
            jo.put("cTime", this.cTime);

            if (switchState == 1 && isNoRepeat(weekRepeat)) {
                // Only the JSON output gets the recomputed switch; the switchState field keeps its
                // value.
                jo.put("switch", computeNextTrigger(this.cTime, hour, minute));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    private int boolToInt(boolean o) {
        return o ? 1 : 0;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public boolean[] getWeekRepeat() {
        return weekRepeat;
    }

    public void setWeekRepeat(boolean[] weekRepeat) {
        this.weekRepeat = weekRepeat;
    }

    public long getCTime() {
        return cTime;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    // 1 if the first hour:minute after cTime has not passed yet, else 0
    public static int computeNextTrigger(long cTime, int hour, int minute) {
        // Example: cTime at 22:30 with an alarm at 07:00. The same-day 07:00 is not after cTime,
        // so the target moves to 07:00 the next day, and the result is 1 unless the current time
        // is already past that.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(cTime);

        Calendar toTime = Calendar.getInstance();
        toTime.setTimeInMillis(cTime);
        toTime.set(Calendar.HOUR_OF_DAY, hour);
        toTime.set(Calendar.MINUTE, minute);
        // MILLISECOND is not cleared, so toTime keeps the millisecond part of cTime.
        toTime.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() >= toTime.getTimeInMillis()) {
            // Calendar is lenient by default, so day 32 rolls into the next month.
            toTime.set(Calendar.DAY_OF_MONTH, toTime.get(Calendar.DAY_OF_MONTH) + 1);
        }
        return toTime.getTimeInMillis() >= DateUtils.currentMillis() ? 1 : 0;
    }

    /**
     * Returns true for an empty array, as well as for an array with every entry false.
     */
    private static boolean isNoRepeat(boolean[] wr) {
        boolean nre = true;
        for (int i = 0; i < wr.length; i++) {
            if (wr[i] == true) {
                nre = false;
                break;
            }
        }
        return nre;
    }
}
