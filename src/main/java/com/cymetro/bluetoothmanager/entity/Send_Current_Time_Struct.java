/*
 * Captures the local clock at construction and lays it out as eight bytes: year, month, day,
 * weekday, hour, minute, second, then a fixed protocol version of 2. getSize therefore matches the
 * toBytes length.
 */
package com.cymetro.bluetoothmanager.entity;

import java.util.Calendar;

/**
 * Description：传递时间信息的数据结构
 */
public class Send_Current_Time_Struct {

    byte year, month, day, weekday, hour, minute, second;
    byte protocolVersion;


    public Send_Current_Time_Struct() {
        Calendar calendar = Calendar.getInstance();
        // The year is stored as its offset from 2000 so that it fits in one byte.
        year = (byte) (calendar.get(Calendar.YEAR) - 2000);
        // Calendar months count from 0, so one is added to give 1 to 12.
        month = (byte) (calendar.get(Calendar.MONTH) + 1);
        day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        weekday = (byte) calendarDayToWeekday(calendar.get(Calendar.DAY_OF_WEEK));
        hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        minute = (byte) calendar.get(Calendar.MINUTE);
        second = (byte) calendar.get(Calendar.SECOND);
        protocolVersion = 2;
    }

    /**
     * Maps Calendar's numbering of Sunday=1 to Saturday=7 onto Monday=1 to Saturday=6, with Sunday
     * as 0; any unexpected value also yields 0.
     */
    private static int calendarDayToWeekday(int calendarDay) {

        switch (calendarDay) {
            case Calendar.MONDAY:
                return 1;

            case Calendar.TUESDAY:
                return 2;

            case Calendar.WEDNESDAY:
                return 3;

            case Calendar.THURSDAY:
                return 4;

            case Calendar.FRIDAY:
                return 5;

            case Calendar.SATURDAY:
                return 6;

            case Calendar.SUNDAY:
            default:
                return 0;
        }
    }

    public byte[] toBytes() {
        return new byte[]{
                year, month, day,
                weekday,
                hour, minute, second,
                protocolVersion};
    }

    public static int getSize() {
        return 8;
    }

}
