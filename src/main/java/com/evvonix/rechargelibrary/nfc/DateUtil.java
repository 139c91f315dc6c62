/*
 * Builds date strings: today as yyyy-MM-dd, and the first and last day of a given year and month
 * as yyyyMMdd, the last day taken from the calendar.
 */
package com.evvonix.rechargelibrary.nfc;

import java.util.Calendar;

public class DateUtil {

    public static String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        String year = cal.get(Calendar.YEAR) + "";
        // Calendar months run 0 to 11, hence the +1; month and day are then zero-padded to two
        // digits.
        String month = (cal.get(Calendar.MONTH) + 1) + "";
        String date = cal.get(Calendar.DATE) + "";
        if (month.length() == 1) {
            month = "0" + month;
        }

        if (date.length() == 1) {
            date = "0" + date;
        }
        return year + "-" + month + "-" + date;
    }

    /***
     * 获取指定年份月份的最后一天
     * */
    public static int getDaysInMonth(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        int y = Integer.parseInt(year);
        int m = Integer.parseInt(month);
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling back from day 1 wraps to the same month's last day without changing the month;
        // e.g. month "2" in a leap year gives 29. Non-numeric input makes parseInt throw.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        return maxDate;
    }


    /***
     * 获取指定年月的第一天 （yyyyMM01）
     * */
    public static String buildFirstDayString(
            String year, String month) {
        String first;
        if (month.length() == 1) {
            first = year + "0" + month + "01";
        } else {
            first = year + month + "01";
        }
        return first;
    }


    /***
     * 获取指定年月的最后一天
     * */
    public static String buildLastDayString(
            String year, String month) {
        int lastDay = DateUtil.getDaysInMonth(year, month);
        NfcCardHelper.logDebug("WATCH", "lastDay = " + lastDay);
        String last;
        // The last day is always 28 to 31, so only the month needs padding; e.g. month "4" gives
        // the year followed by "0430".
        if (month.length() == 1) {
            last = year + "0" + month + lastDay;
        } else {
            last = year + month + lastDay;
        }
        return last;
    }
}
