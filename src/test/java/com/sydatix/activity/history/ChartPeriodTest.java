/*
 * Checks ChartPeriod's slot arithmetic in a fixed zone: floor maps a time to the start of its
 * slot, and getInterval gives the slot length. For the fixed-length periods the slots must tile
 * time, so each instant falls in exactly one slot. getOffset counts whole periods back from now,
 * and MONTH, which has no fixed length, reports a negative interval.
 */
package com.sydatix.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The history cache keys its slots by ChartPeriod.floor and steps them by getInterval, and the
 * server sync cuts 30-day windows the same way: the slots must tile time without gaps or overlaps.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartPeriodTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private TimeZone saved;

    @Before
    public void setZone() {
        saved = TimeZone.getDefault();
        // Day boundaries depend on the zone, so pinning one keeps the expected values stable;
        // restoreZone puts back the previous default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /**
     * clear() zeroes the seconds and milliseconds, so results compare exactly with floor's output;
     * the month is zero-based, as Calendar's constants are.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void slotsTileTimeAtEachFixedPeriod() {
        long t = at(2016, Calendar.MARCH, 9, 10, 47);
        // 10:47 floors to 10:30 for the half-hour period and to 00:00 for the day.
        assertEquals(at(2016, Calendar.MARCH, 9, 10, 30), ChartPeriod.HOUR_HALF.floor(t));
        assertEquals(at(2016, Calendar.MARCH, 9, 0, 0), ChartPeriod.DAY.floorTo(t));
        for (ChartPeriod p : new ChartPeriod[]{ChartPeriod.HOUR_HALF, ChartPeriod.DAY, ChartPeriod.WEEK, ChartPeriod.DAY_30}) {
            long start = p.floor(t);
            // Start is at or before t, and t lies before start plus one interval. The next start
            // flooring to itself, and the millisecond before it flooring back to start, rules out
            // gaps and overlaps.
            assertTrue(p.name(), start <= t && t < start + p.getInterval());
            // the next slot starts exactly one interval later and floors to itself
            assertEquals(p.name(), start + p.getInterval(), p.floor(start + p.getInterval()));
            assertEquals(p.name(), start, p.floor(start + p.getInterval() - 1));
        }
    }

    @Test
    public void thirtyDayWindowsAreTheSameForEveryDayInThem() {
        long start = ChartPeriod.DAY_30.floor(at(2017, Calendar.JULY, 1, 12, 0));
        for (int i = 0; i < 30; i++) {
            // Every day of the window, taken at 05:00, floors back to the same window start.
            assertEquals(start, ChartPeriod.DAY_30.floorTime(start + i * DAY + 5 * 60 * 60 * 1000L));
        }
    }

    @Test
    public void offsetCountsPeriodsBackFromNowAndMonthsHaveNoFixedInterval() {
        long now = System.currentTimeMillis();
        assertEquals(0, ChartPeriod.DAY.getOffset(now));
        assertEquals(3, ChartPeriod.DAY.getOffset(now - 3 * DAY));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -2);
        // c is now minus two calendar months, so the month offset is 2 even though months vary in
        // length.
        assertEquals(2, ChartPeriod.MONTH.getOffset(c.getTimeInMillis()));
        assertTrue(ChartPeriod.MONTH.getInterval() < 0);
    }
}
