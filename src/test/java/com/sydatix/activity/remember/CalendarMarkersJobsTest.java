/*
 * Draws single days of the calendar tab's February 2024 page onto a recording canvas, then checks
 * the lunar names, rest and work labels and event bars painted. Holidays are put on FitnessServer
 * and four entries are saved for the user before the main screen opens. The tab is then paged to
 * February, and drawDay is polled until the entries and holidays appear on the 10th. Drawn only
 * records texts and counts rectangles and circles, so assertions are about what the page's drawDay
 * asked to paint, not about pixels.
 */
package com.sydatix.activity.remember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.FitnessServer;

/** The calendar tab's month grid: lunar day names, holiday markers and the day's event bars. */
@RunWith(RobolectricTestRunner.class)
public class CalendarMarkersJobsTest {

    /** What a page draws: its texts, and how many bars and circles. */
    static class Drawn extends Canvas {
        /**
         * Holds every string drawText was asked to paint, in call order; no text reaches the
         * bitmap.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Counts drawRect calls, which are read as event bars.
         */
        int bars;
        int circles;

        Drawn() {
            // Backed by a 700 x 1400 bitmap, the same size the page is laid out to.
            super(Bitmap.createBitmap(700, 1400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            bars++;
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles++;
        }
    }

    /**
     * The title equals the id, so the drawn texts name which entries were painted. Month 1 and day
     * 10 put every entry on the 10th of the February page.
     */
    private static CalendarInfo entry(String userId, String id, int type) {
        CalendarInfo info = new CalendarInfo();
        info.setUserId(userId);
        info.setCalendarId(id);
        info.setTitle(id);
        info.setType(type);
        info.setRemindTime("");
        info.setRepeatExtras("");
        info.setStartTime(CalendarUtils.dateTimeToMillis(2024, 1, 10, 9, 0, 0));
        return info;
    }

    /** The day's cell of the month grid's page, drawn alone at 100 x 160 px per day. */
    private static Drawn drawDay(MaterialCalendarView month, int day) {
        // Looks through the calendar's child pages for the one whose first field is in 2024, month
        // 1, the month counted from 0 as CalendarDay does, so the calendar must already be paged
        // there.
        for (int i = 0; i < month.getChildCount(); i++) {
            View page = month.getChildAt(i);
            CalendarDay first = ReflectionHelpers.getField(page, "first");
            if (first.getYear() == 2024 && first.getMonth() == 1) {
                // Lays the page out at the canvas's size before calling its drawDay by reflection.
                page.layout(0, 0, 700, 1400);
                Drawn drawn = new Drawn();
                CalendarDay cell = new CalendarDay(2024, 1, day);
                ReflectionHelpers.callInstanceMethod(page, "drawDay",
                        ReflectionHelpers.ClassParameter.from(Canvas.class, drawn),
                        ReflectionHelpers.ClassParameter.from(CalendarDay.class, cell),
                        ReflectionHelpers.ClassParameter.from(int.class, 100),
                        ReflectionHelpers.ClassParameter.from(int.class, 160),
                        ReflectionHelpers.ClassParameter.from(float.class, 0.6f));
                return drawn;
            }
        }
        // Thrown when no child page starts in February 2024, for example when the calendar was
        // never paged there.
        throw new AssertionError("no page of February 2024");
    }

    @Test
    public void monthGridShowsLunarDaysHolidayMarkersAndAtMostThreeEventBars() throws Exception {
        // 2024-02-10 is the first day of the lunar year, a legal holiday; 2024-02-18 a shifted work day
        FitnessServer.get().putHoliday("2024-2-10", 0);
        FitnessServer.get().putHoliday("2024-2-18", 1);
        String user = "94001";
        for (int i = 0; i < 4; i++) {
            // Saves four entries of types 0, 1, 2 and 0, all on the 10th, so the 10th has more
            // entries than the three bars drawn for it.
            CalendarController.getInstance().saveCalendarInfo(entry(user, "e" + i, i % 3));
        }
        SettingsStore.getInstance().setUserId(user);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.idle(1500);
        main.findViewById(R.id.ll_remember).performClick();
        Screens.idle(1500);
        View tab = main.getSupportFragmentManager().findFragmentByTag("mRememberFragment").getView();
        MaterialCalendarView month = (MaterialCalendarView) tab.findViewById(R.id.calendar_view);
        // paged to February 2024: its year's entries are loaded
        month.setCurrentDate(new CalendarDay(2024, 1, 10), false);
        String rest = main.getString(R.string.calendar_rest);
        // Runs up to 300 rounds of a 50 ms idle and a 10 ms sleep until the 10th shows both a bar
        // and the rest label; each check draws the page afresh.
        for (int i = 0; i < 300 && (drawDay(month, 10).bars == 0 || !drawDay(month, 10).texts.contains(rest)); i++) {
            Screens.idle(50);
            Thread.sleep(10);
        }

        Drawn newYear = drawDay(month, 10);
        assertTrue(newYear.texts.contains("\u521d\u4e00"));
        // Three bars are drawn for four entries, and e0 to e2 are the titles checked.
        assertEquals(3, newYear.bars);
        assertTrue(newYear.texts.containsAll(java.util.Arrays.asList("e0", "e1", "e2")));
        assertTrue(newYear.texts.contains(rest));
        Drawn next = drawDay(month, 11);
        assertTrue(next.texts.contains("\u521d\u4e8c"));
        // The 11th has no entries and no holiday, so it draws no bar and no rest label.
        assertEquals(0, next.bars);
        assertTrue(drawDay(month, 18).texts.contains(main.getString(R.string.calendar_work)));
        assertTrue(!next.texts.contains(rest));
    }
}
