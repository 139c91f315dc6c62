package com.sydatix.activity.remember.decorators;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Decorates today's date with the given drawable.
 */
public class TodayDecorator implements DayViewDecorator {

    private Drawable drawable;

    public TodayDecorator(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Only the day equal to CalendarDay.today() matches. That value is fetched on every call, not
        // stored.
        return  CalendarDay.today().equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
