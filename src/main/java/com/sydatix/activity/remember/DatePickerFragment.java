/*
 * Shows date wheels, and optionally hour and minute wheels, in a full-width bottom dialog and
 * reports the chosen date to an OnDateTimeSetListener. The constructor clamps the start year and
 * fills the lunar name tables. onCreate then builds the wheel items, selects the start date, and
 * wires one listener to each wheel. Confirm reports the fields, converted to solar when isLunar is
 * set, and either button dismisses the dialog.
 */
package com.sydatix.activity.remember;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.prolificinteractive.materialcalendarview.LunarCalendar;
import com.sydatix.R;
import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date (and time) wheels in a bottom dialog. The lunar switch, shown only when lunar dates are
 * allowed, turns the year/month/day wheels into lunar ones; year, month and day then hold the
 * lunar date, and confirm turns it back into the solar date it stands for. Months and days are
 * 1-based. The wheel listeners work on the fields directly: the hour wheel sets minute and the
 * minute wheel sets second, which onDateSet receives as hour and minute.
 */
public class DatePickerFragment extends Dialog implements View.OnClickListener {

    public interface OnDateTimeSetListener {
        void onDateSet(int year, int month, int day, int hour, int minute);
    }

    /**
     * These bounds set both the year wheel's range and the clamp on the start year.
     */
    static final int FIRST_YEAR = 1901;
    static final int LAST_YEAR = 2099;

    private final boolean lunarAllowed;
    private final boolean withTime;
    private OnDateTimeSetListener listener;

    int year;
    int month;
    int day;
    /** Hour of day, set by the hour wheel. */
    int minute;
    /** Minute, set by the minute wheel. */
    int second;
    int daysInMonth;
    boolean isLunar;

    String yearLabel;
    String monthLabel;
    String dayLabel;

    List<String> yearItems = new ArrayList<String>();
    List<String> solarMonthItems = new ArrayList<String>();
    List<String> lunarMonthItems = new ArrayList<String>();
    List<String> solarDayItems = new ArrayList<String>();
    List<String> lunarDayItems = new ArrayList<String>();
    /** Lunar month names, index 0 = month 1. */
    String[] monthNames = new String[12];
    /** Lunar day names, index 0 = day 1. */
    String[] dayNames = new String[30];

    NumberPickerView yearPicker;
    NumberPickerView monthPicker;
    NumberPickerView dayPicker;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;

    public DatePickerFragment(Activity activity, long millis, boolean lunarAllowed, boolean withTime) {
        super(activity, R.style.Theme_Dialog);
        this.lunarAllowed = lunarAllowed;
        this.withTime = withTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Only the year is clamped; a time in 1850 starts the wheel at 1901 but keeps that time's
        // month and day.
        year = Math.max(FIRST_YEAR, Math.min(LAST_YEAR, calendar.get(Calendar.YEAR)));
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        minute = calendar.get(Calendar.HOUR_OF_DAY);
        second = calendar.get(Calendar.MINUTE);
        for (int i = 0; i < 12; i++) {
            monthNames[i] = LunarCalendar.lunarMonthName(i + 1, false);
        }
        for (int i = 0; i < 30; i++) {
            dayNames[i] = LunarCalendar.lunarDayName(i + 1);
        }
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_remember_date_picker);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        yearPicker = (NumberPickerView) findViewById(R.id.picker_year);
        monthPicker = (NumberPickerView) findViewById(R.id.picker_month);
        dayPicker = (NumberPickerView) findViewById(R.id.picker_day);
        hourPicker = (NumberPickerView) findViewById(R.id.picker_hour);
        minutePicker = (NumberPickerView) findViewById(R.id.picker_minute);
        CheckBox lunarBox = (CheckBox) findViewById(R.id.cb_lunar);
        findViewById(R.id.tv_select_cancel).setOnClickListener(this);
        findViewById(R.id.tv_select_confirm).setOnClickListener(this);

        String yearUnit = getContext().getString(R.string.date_year);
        String monthUnit = getContext().getString(R.string.date_month);
        // This gives 199 year items, unpadded, each followed by the year unit.
        for (int y = FIRST_YEAR; y <= LAST_YEAR; y++) {
            yearItems.add(y + yearUnit);
        }
        solarMonthItems = buildItems(1, 12, monthUnit);
        for (String name : monthNames) {
            lunarMonthItems.add(name);
        }
        // This is the day count of the start month, and it sizes the solar day wheel.
        daysInMonth = LunarCalendar.solarMonthDays(year, month);
        solarDayItems = buildItems(1, daysInMonth, getContext().getString(R.string.date_day));

        // The selected value must match an item's text exactly: years unpadded, months and days as
        // two digits plus unit, for example month 3 as "03" plus the unit.
        yearPicker.setDataSelectValue(yearItems, year + yearUnit);
        monthPicker.setDataSelectValue(solarMonthItems, twoDigit(month) + monthUnit);
        dayPicker.setDataSelectValue(solarDayItems, twoDigit(day) + getContext().getString(R.string.date_day));
        yearPicker.setOnSelectListener(new PickerValueListener(this));
        monthPicker.setOnSelectListener(new DateWheelListener(this));
        dayPicker.setOnSelectListener(new HourWheelListener(this));

        if (withTime) {
            // The time wheels have no unit, so their items ("00" to "23", "00" to "59") match
            // twoDigit of the stored fields.
            hourPicker.setDataSelectValue(buildItems(0, 23, ""), twoDigit(minute));
            minutePicker.setDataSelectValue(buildItems(0, 59, ""), twoDigit(second));
            hourPicker.setOnSelectListener(new MinuteWheelListener(this));
            minutePicker.setOnSelectListener(new SecondWheelListener(this));
        } else {
            findViewById(R.id.ll_time).setVisibility(View.GONE);
        }

        if (lunarAllowed) {
            lunarBox.setOnCheckedChangeListener(new LunarCheckListener(this));
        } else {
            lunarBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_select_confirm && listener != null) {
            int y = year;
            int m = month;
            int d = day;
            if (isLunar) {
                // The leap flag is true when month equals the leap month of that lunar year; the
                // returned array holds year, month and day in that order.
                int[] solar = LunarCalendar.lunarToSolar(year, month, day, month == LunarCalendar.leapMonth(year));
                y = solar[0];
                m = solar[1];
                d = solar[2];
            }
            listener.onDateSet(y, m, d, minute, second);
        }
        // Dismissal happens for both buttons; cancel just reports nothing.
        dismiss();
    }

    /** Day label as the day wheel shows it: the lunar name, or two digits (without unit). */
    String formatDay(int d) {
        if (isLunar) {
            // d is clamped to 1 to 30 so the index stays within dayNames; for example, 31 shows
            // the name at index 29.
            return dayNames[Math.max(1, Math.min(30, d)) - 1];
        }
        return twoDigit(d);
    }

    String twoDigit(int value) {
        // Values 0 to 9 get a leading zero (7 becomes "07"), and 10 or more are unchanged.
        return value < 10 ? "0" + value : "" + value;
    }

    /** Two-digit labels from first to last, each followed by unit, e.g. "01日". */
    List<String> buildItems(int first, int last, String unit) {
        List<String> items = new ArrayList<String>();
        for (int i = first; i <= last; i++) {
            items.add(twoDigit(i) + unit);
        }
        return items;
    }

    /** The first count lunar day names. */
    List<String> buildLunarDays(int count) {
        List<String> items = new ArrayList<String>();
        // Never more than the 30 names in dayNames, whatever count asks for.
        for (int i = 0; i < count && i < dayNames.length; i++) {
            items.add(dayNames[i]);
        }
        return items;
    }

    void updateDayCount(int count) {
        // This only replaces the list; putting it on the day wheel is left to the caller.
        lunarDayItems = buildLunarDays(count);
    }

    int findIndex(String item, List<String> items) {
        // Returns -1 when item is not in the list.
        return items.indexOf(item);
    }

    /**
     * The array's elements must be non-null, because equals is called on each one.
     */
    int indexOfItem(String item, String[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return i;
            }
        }
        return -1;
    }
}
