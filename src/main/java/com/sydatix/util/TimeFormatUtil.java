/*
 * Converts hours between 12-hour AM/PM form and 24-hour form, and zero-pads numbers or strings to
 * two characters for display.
 */
package com.sydatix.util;

public class TimeFormatUtil {
    /**
     * 24小时制 通过 12点制的 am和 时间判定24小时制
     */
    public static int to24Hour(String ampm, int timeHour) {

        // For example, (AM, 12) gives 0, (AM, 9) stays 9 and (PM, 3) gives 15. (PM, 12) and any
        // marker other than exactly "AM" or "PM" fall to the last branch and give 12.
        if ("AM".equals(ampm) && timeHour == 12) {
            timeHour = 0;
        } else if ("AM".equals(ampm)) {
            // 上午 1-11 点保持不变
        } else if ("PM".equals(ampm) && timeHour < 12) {
            timeHour += 12;
        } else {
            timeHour = 12;
        }

        return timeHour;

    }

    /**
     * 将24点制的时间改成 12小时制
     */
    public static String[] splitAmPm(int timehour) {
        String[] amhour = new String[2];

        // For example, 0 gives AM 12, 9 gives AM 9, 15 gives PM 3 and 12 gives PM 12.
        if (timehour == 0) {
            amhour[0] = "AM";
            amhour[1] = "12";
        } else if (timehour < 12) {
            amhour[0] = "AM";
            amhour[1] = timehour + "";
        } else if (timehour > 12) {
            amhour[0] = "PM";
            amhour[1] = timehour - 12 + "";
        } else {
            amhour[0] = "PM";
            amhour[1] = "12";
        }

        return amhour;

    }

    public static String padTwoDigits(int value) {
        // Pads single digits only, so 7 gives "07" and 42 stays "42".
        if (value < 10) {
            return "0" + value;
        }
        return "" + value;
    }

    public static String padToTwoChars(String value) {
        // Adds one leading zero to strings shorter than two characters, so "5" gives "05".
        if (value.length() < 2) {
            return "0" + value;
        }
        return "" + value;
    }
}
