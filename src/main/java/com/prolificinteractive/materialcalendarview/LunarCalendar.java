package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar calendar for 1900-2100 from the standard month table. Months are 1-based, solar
 * and lunar alike; lunar years are numbered like the solar year in which they begin.
 */
public class LunarCalendar {

    /**
     * One entry per lunar year from 1900: bits 0-3 the leap month (0 for none), bits 15 down to 4
     * months 1 to 12 with 30 days when set (else 29), bit 16 a leap month of 30 days.
     */
    private static final int[] INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] FULL_TENS = {"初十", "二十", "三十"};
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    /** Lunar 1900-01-01 fell on solar 1900-01-31. */
    private static final long BASE = dayNumber(1900, 1, 31);

    private static long dayNumber(int y, int m, int d) {
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(y, m - 1, d);
        return cal.getTimeInMillis() / 86400000L;
    }

    /** Leap month of the lunar year, 0 when it has none. */
    public static int leapMonth(int y) {
        return INFO[y - 1900] & 0xf;
    }

    private static int leapDays(int y) {
        return leapMonth(y) == 0 ? 0 : (INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    /** Days in lunar month m (the ordinary one, not its leap month). */
    public static int lunarMonthDays(int y, int m) {
        return (INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    private static int yearDays(int y) {
        int sum = leapDays(y);
        for (int m = 1; m <= 12; m++) {
            sum += lunarMonthDays(y, m);
        }
        return sum;
    }

    /** Days in solar month m. */
    public static int solarMonthDays(int y, int m) {
        if (m == 2) {
            return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 29 : 28;
        }
        return m == 4 || m == 6 || m == 9 || m == 11 ? 30 : 31;
    }

    /**
     * Solar to lunar: {year, month, day, 1 when in the leap month else 0}; null outside the table
     * (before 1900-01-31 or after lunar 2100).
     */
    public static int[] solarToLunar(int y, int m, int d) {
        long offset = dayNumber(y, m, d) - BASE;
        int year = 1900;
        while (year <= 2100 && offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        if (offset < 0 || year > 2100) {
            return null;
        }
        int leap = leapMonth(year);
        int month = 1;
        boolean isLeap = false;
        while (offset >= lunarMonthDays(year, month)) {
            offset -= lunarMonthDays(year, month);
            if (month == leap) {
                if (offset < leapDays(year)) {
                    isLeap = true;
                    break;
                }
                offset -= leapDays(year);
            }
            month++;
        }
        return new int[]{year, month, (int) offset + 1, isLeap ? 1 : 0};
    }

    /** Lunar date of the given time, as {@link #solarToLunar(int, int, int)}. */
    public static int[] solarToLunar(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return solarToLunar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /** Lunar to solar {year, month, day}, in the ordinary month. */
    public static int[] lunarToSolar(int y, int m, int d) {
        return lunarToSolar(y, m, d, false);
    }

    /** Lunar to solar {year, month, day}; isLeap picks the leap month when the year has it. */
    public static int[] lunarToSolar(int y, int m, int d, boolean isLeap) {
        long offset = 0;
        for (int year = 1900; year < y; year++) {
            offset += yearDays(year);
        }
        int leap = leapMonth(y);
        for (int month = 1; month < m; month++) {
            offset += lunarMonthDays(y, month) + (month == leap ? leapDays(y) : 0);
        }
        if (isLeap && m == leap) {
            offset += lunarMonthDays(y, m);
        }
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis((BASE + offset + d - 1) * 86400000L);
        return new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)};
    }

    /** Name of lunar month m, e.g. "正月" or "闰二月". */
    public static String lunarMonthName(int m, boolean isLeap) {
        return (isLeap ? "闰" : "") + MONTHS[m - 1] + "月";
    }

    /** Name of lunar day d, e.g. "初一", "十五", "廿三", "三十". */
    public static String lunarDayName(int d) {
        return d % 10 == 0 ? FULL_TENS[d / 10 - 1] : TENS[d / 10] + DIGITS[d % 10 - 1];
    }

    /** Stem-branch name of the lunar year, e.g. "甲辰" for 2024. */
    public static String stemBranchName(int y) {
        return "" + STEMS.charAt((y - 4) % 10) + BRANCHES.charAt((y - 4) % 12);
    }

    /** Zodiac year of the lunar year, e.g. "龙年" for 2024. */
    public static String zodiacYearName(int y) {
        return ANIMALS.charAt((y - 4) % 12) + "年";
    }
}
