package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * A swipeable calendar of month pages (or week pages) between a minimum and a maximum date, weeks
 * starting on Sunday, with one selected day, decorators, lunar day names and a draw listener for
 * each day.
 */
public class MaterialCalendarView extends ViewPager {

    CalendarMode mode = CalendarMode.MONTHS;
    private int layoutMode;
    boolean topbarVisible = true;
    CharSequence[] weekDayLabels = Arrays.copyOfRange(new DateFormatSymbols().getShortWeekdays(), 1, 8);
    CalendarDay selected;
    CalendarDay min = new CalendarDay(1901, 0, 1);
    CalendarDay max = new CalendarDay(2099, 11, 31);
    final List<DayViewDecorator> decorators = new ArrayList<>();
    CalendarPagerView.CalendarPagerAdapter.PagerOnDrawListener drawListener;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;
    private final CalendarPagerView.CalendarPagerAdapter adapter = new CalendarPagerView.CalendarPagerAdapter(this);

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (monthListener != null) {
                    monthListener.onMonthChanged(MaterialCalendarView.this, firstDayOf(position));
                }
            }
        });
        setCurrentDate(CalendarDay.today(), false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    int titleHeight() {
        return dp(40);
    }

    int labelHeight() {
        return dp(24);
    }

    int headerHeight() {
        return (topbarVisible ? titleHeight() : 0) + labelHeight();
    }

    boolean isMonthPage() {
        return mode == CalendarMode.MONTHS;
    }

    /** Days since 1970-01-01. */
    private static long dayNumber(CalendarDay day) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth(), day.getDay());
        return calendar.getTimeInMillis() / 86400000L;
    }

    private static CalendarDay plusDays(CalendarDay day, int days) {
        Calendar calendar = day.getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return CalendarDay.from(calendar);
    }

    /** The Sunday that starts the day's week. */
    private static CalendarDay weekStart(CalendarDay day) {
        return plusDays(day, 1 - day.getCalendar().get(Calendar.DAY_OF_WEEK));
    }

    /** First day shown on the page of the given first day: the Sunday on or before it. */
    CalendarDay gridStart(CalendarDay first) {
        return weekStart(first);
    }

    int indexOf(CalendarDay day) {
        if (isMonthPage()) {
            return (day.getYear() - min.getYear()) * 12 + day.getMonth() - min.getMonth();
        }
        return (int) ((dayNumber(weekStart(day)) - dayNumber(weekStart(min))) / 7);
    }

    CalendarDay firstDayOf(int position) {
        if (isMonthPage()) {
            Calendar calendar = new CalendarDay(min.getYear(), min.getMonth(), 1).getCalendar();
            calendar.add(Calendar.MONTH, position);
            return CalendarDay.from(calendar);
        }
        return plusDays(weekStart(min), position * 7);
    }

    private CalendarPagerView currentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            CalendarPagerView page = (CalendarPagerView) getChildAt(i);
            if (indexOf(page.first) == getCurrentItem()) {
                return page;
            }
        }
        return null;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    /** Rebuilds the pages after a change of mode or range, keeping the shown day. */
    private void rebuild() {
        rebuild(shownDay());
    }

    /** The selected day, or the first day of the current page. */
    private CalendarDay shownDay() {
        return selected != null ? selected : firstDayOf(getCurrentItem());
    }

    private void rebuild(CalendarDay shown) {
        adapter.notifyDataSetChanged();
        setCurrentDate(shown, false);
        requestLayout();
    }

    void onDayTapped(CalendarDay day) {
        selected = day;
        refresh();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            int height = headerHeight() + mode.rows * (View.MeasureSpec.getSize(widthMeasureSpec) / 7);
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
                height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSelectedDate(CalendarDay day) {
        selected = day;
        setCurrentDate(day, false);
        refresh();
    }

    public void setTopbarVisible(boolean visible) {
        topbarVisible = visible;
        requestLayout();
        refresh();
    }

    public void setCalendarDisplayMode(CalendarMode mode) {
        CalendarDay shown = shownDay();
        this.mode = mode;
        rebuild(shown);
    }

    /**
     * 2: the calendar may be stretched taller than its days (CalendarFartherView), the days grow
     * and the draw listener gets the expand progress. Otherwise the days keep their size.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutMode != 2) {
            int natural = headerHeight() + mode.rows * ((r - l) / 7);
            b = Math.min(b, t + natural);
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setMinimumDate(Calendar calendar) {
        CalendarDay shown = shownDay();
        min = CalendarDay.from(calendar);
        rebuild(shown);
    }

    public void setMaximumDate(Calendar calendar) {
        max = CalendarDay.from(calendar);
        rebuild();
    }

    /** Seven labels, Sunday first. */
    public void setWeekDayLabels(CharSequence[] labels) {
        weekDayLabels = labels;
        refresh();
    }

    public void setPagerOnDrawListener(CalendarPagerView.CalendarPagerAdapter.PagerOnDrawListener listener) {
        drawListener = listener;
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        refresh();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        refresh();
    }

    /** Selects or deselects the day. */
    public void setDateSelected(CalendarDay day, boolean select) {
        if (select) {
            selected = day;
        } else if (day.equals(selected)) {
            selected = null;
        }
        refresh();
    }

    /** Shows the page that holds the day. */
    public void setCurrentDate(CalendarDay day, boolean smoothScroll) {
        setCurrentItem(Math.max(0, Math.min(adapter.getCount() - 1, indexOf(day))), smoothScroll);
    }

    /** Clears the selection. */
    public void clearSelection() {
        selected = null;
        refresh();
    }

    /** Redraws the days (after the data the draw listener reads has changed). */
    public void redrawDays() {
        refresh();
    }

    /** Runs the decorators again (today may have changed). */
    public void invalidateDecorators() {
        refresh();
    }

    /** Screen position of the selected day's bottom left corner, or null when it is not shown. */
    public int[] getCurSelectedItemPosition() {
        CalendarPagerView page = currentPage();
        if (page == null || selected == null || page.indexOf(selected) < 0) {
            return null;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        location[0] += page.cellLeft(selected);
        location[1] += page.cellBottom(selected);
        return location;
    }

    /** Bottom of the selected day's row in this view; the view's height when it is not shown. */
    public int getCurSelectedItemBottom() {
        CalendarPagerView page = currentPage();
        int bottom = page == null || selected == null ? -1 : page.cellBottom(selected);
        return bottom < 0 ? getMeasuredHeight() : bottom;
    }
}
