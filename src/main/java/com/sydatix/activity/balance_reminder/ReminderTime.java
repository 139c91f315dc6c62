/*
 * Holds one reminder: hour and minute as text such as "09" and "00", and an int status that the
 * settings screen sets to 1 for on and 0 for off. The strings are kept as given and are only
 * parsed to numbers when the settings are sent. The no-arg constructor leaves both strings null
 * and status 0 until the setters run.
 */
package com.sydatix.activity.balance_reminder;

public class ReminderTime {
    private String hour;
    private String minute;
    private int statue;

    public ReminderTime() {
    }

    public ReminderTime(String hour, String minute, int statue) {
        this.hour = hour;
        this.minute = minute;
        this.statue = statue;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    @Override
    public String toString() {
        return "hour:" + hour +
                ";minute:" + minute +
                ";statue:" + statue;
    }
}
