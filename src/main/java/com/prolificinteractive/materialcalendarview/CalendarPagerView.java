/*
 * Custom view that draws one calendar page and maps taps back to days. The constructor lays out
 * rows times 7 consecutive days starting at the grid start. Drawing and tapping both split the
 * view into 7 equal columns below the parent's header height. Each day is drawn from a facade
 * filled by the parent's decorators, and the parent's draw listener then gets the cell. The nested
 * adapter builds one page per ViewPager position from the parent's firstDayOf, gridStart and mode
 * rows.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * One page of MaterialCalendarView: the title and week day row, then a week or six weeks of day
 * cells. A cell is as high as it is wide until the calendar is stretched (layout mode 2); the
 * extra height is handed to the draw listener as its expand progress.
 */
public class CalendarPagerView extends View {

    private final MaterialCalendarView parent;
    /** First day of the month or week the page shows. */
    final CalendarDay first;
    /**
     * Days in grid order, row by row: index i sits in column i % 7 and row i / 7.
     */
    private final CalendarDay[] days;
    /**
     * Reused for every day while drawing: it is reset, then filled by decorators.
     */
    private final DayViewFacade facade = new DayViewFacade();
    /**
     * Shared by all text and shapes, so size, colour and alignment are set before each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CalendarPagerView(Context context, MaterialCalendarView parent, CalendarDay first, CalendarDay start, int rows) {
        super(context);
        this.parent = parent;
        this.first = first;
        days = new CalendarDay[rows * 7];
        Calendar calendar = start.getCalendar();
        // Counts from start rather than first, so the grid can include days before first.
        for (int i = 0; i < days.length; i++) {
            days[i] = CalendarDay.from(calendar);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    int cellWidth() {
        // Integer division can leave up to 6 pixels unused on the right: a 1080-pixel view gives
        // cells of 154 pixels and 2 spare pixels.
        return getWidth() / 7;
    }

    int cellHeight() {
        // The rows share the height left under the header; days.length / 7 is the row count.
        return (getHeight() - parent.headerHeight()) / (days.length / 7);
    }

    /** Index of the day on this page, or -1. */
    int indexOf(CalendarDay day) {
        for (int i = 0; i < days.length; i++) {
            if (days[i].equals(day)) {
                return i;
            }
        }
        return -1;
    }

    /** Bottom of the day's cell in the calendar, or -1 when the page lacks it. */
    int cellBottom(CalendarDay day) {
        int index = indexOf(day);
        // The row is index / 7, and the bottom is one row past it: index 9 lies in row 1, so its
        // bottom is the header plus two cell heights.
        return index < 0 ? -1 : parent.headerHeight() + (index / 7 + 1) * cellHeight();
    }

    int cellLeft(CalendarDay day) {
        // Expects a day that indexOf finds on this page.
        return indexOf(day) % 7 * cellWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cw = cellWidth();
        int ch = cellHeight();
        int top = 0;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(cw / 3.5f);
        if (parent.topbarVisible) {
            // The title sits at the top only when the parent shows its top bar; otherwise the week
            // day row starts at 0.
            top = parent.titleHeight();
            // The month is 1-based here, so month index 2 prints as 03 after the year.
            canvas.drawText(String.format("%d-%02d", first.getYear(), first.getMonth() + 1), getWidth() / 2f, top * 0.65f, paint);
        }
        paint.setTextSize(cw / 4.5f);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(String.valueOf(parent.weekDayLabels[i]), cw * i + cw / 2f, top + parent.labelHeight() * 0.7f, paint);
        }
        // Measures how far a cell is stretched past square, clamped to 0..1: with cw 150, ch 150
        // gives 0, ch 225 gives 0.5, and ch 300 or more gives 1.
        float expandProgress = Math.max(0, Math.min(1, (ch - cw) / (float) cw));
        for (int i = 0; i < days.length; i++) {
            canvas.save();
            // Moves the origin to the cell's top left so drawDay can work in cell coordinates.
            canvas.translate(i % 7 * cw, parent.headerHeight() + i / 7 * ch);
            drawDay(canvas, days[i], cw, ch, expandProgress);
            canvas.restore();
        }
    }

    private void drawDay(Canvas canvas, CalendarDay day, int cw, int ch, float expandProgress) {
        facade.reset();
        // Every decorator that accepts the day writes into the facade, in list order.
        for (DayViewDecorator decorator : parent.decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        boolean selected = day.equals(parent.selected);
        if (facade.background != null) {
            // Backgrounds and selections are bounded to a cw square at the top of the cell, so
            // they stay square when the row is stretched.
            facade.background.setBounds(0, 0, cw, cw);
            facade.background.draw(canvas);
        }
        Drawable selection = facade.selection;
        if (selection != null) {
            // The selection drawable gets state_checked for the selected day and an empty state
            // for all others.
            selection.setState(selected ? new int[]{android.R.attr.state_checked} : new int[0]);
            selection.setBounds(0, 0, cw, cw);
            selection.draw(canvas);
        } else if (selected) {
            // Without a selection drawable, the selected day gets a filled circle of radius 0.45
            // cw.
            paint.setColor(0xff4cc3d9);
            canvas.drawCircle(cw / 2f, cw / 2f, cw * 0.45f, paint);
        }
        // Only month pages grey out days of other months; on a week page every day keeps the
        // normal colour.
        boolean outside = parent.isMonthPage() && day.getMonth() != first.getMonth();
        paint.setColor(selected ? Color.WHITE : outside ? Color.LTGRAY : Color.DKGRAY);
        paint.setTextSize(cw / 3f);
        canvas.drawText(String.valueOf(day.getDay()), cw / 2f, cw * 0.5f, paint);
        paint.setColor(selected ? Color.WHITE : Color.GRAY);
        paint.setTextSize(cw / 6f);
        canvas.drawText(day.getLunarDayName(), cw / 2f, cw * 0.78f, paint);
        if (facade.showMarker && day.marker != null) {
            day.marker.draw(canvas, cw * 0.82f, cw * 0.18f, paint);
            // The marker draws with the shared paint, so centre alignment is set again for later
            // text.
            paint.setTextAlign(Paint.Align.CENTER);
        }
        if (parent.drawListener != null) {
            // Called last, so the listener draws over everything the calendar drew for this cell.
            parent.drawListener.onDrawDay(this, day, canvas, expandProgress, cw, ch);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Math.max(1, ...) keeps the division from using a zero cell size before layout.
            int column = (int) (event.getX() / Math.max(1, cellWidth()));
            int row = (int) ((event.getY() - parent.headerHeight()) / Math.max(1, cellHeight()));
            int index = row * 7 + column;
            // Taps on the header, in the spare right-hand pixels or below the last row are
            // ignored: with cells of 154 pixels, x 1079 gives column 7.
            if (event.getY() >= parent.headerHeight() && column < 7 && index < days.length) {
                parent.onDayTapped(days[index]);
            }
        }
        // Returning true also consumes the down, without which the up would not arrive.
        return true;
    }

    /**
     * The pages: one per month or week from the minimum to the maximum date.
     */
    public static class CalendarPagerAdapter extends PagerAdapter {

        /**
         * Draws over each day after the calendar has drawn it. The canvas starts at the day's top
         * left; topLimit is the day's width (and the height of its date square), bottomLimit its
         * height.
         */
        public abstract static class PagerOnDrawListener {
            protected abstract void onDrawDay(CalendarPagerView view, CalendarDay day, Canvas canvas, float expandProgress, int topLimit, int bottomLimit);
        }

        private final MaterialCalendarView parent;

        CalendarPagerAdapter(MaterialCalendarView parent) {
            this.parent = parent;
        }

        @Override
        public int getCount() {
            // Positions run from 0 to the max date's page index, which gives indexOf(max) + 1
            // pages.
            return parent.indexOf(parent.max) + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CalendarDay first = parent.firstDayOf(position);
            // Each page is built fresh; nothing is kept between positions.
            CalendarPagerView page = new CalendarPagerView(container.getContext(), parent, first, parent.gridStart(first), parent.mode.rows);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so any change in the
            // parent shows afterwards.
            return POSITION_NONE;
        }
    }
}
