package com.sydatix.activity.remember.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashMap;

/**
 * Decorates the days that have an entry in the given map, keyed by "year-month-day".
 */
public class EventDecorator implements DayViewDecorator {

    private HashMap<String, com.prolificinteractive.materialcalendarview.c.DayMarker> dates;

    public EventDecorator(HashMap<String, com.prolificinteractive.materialcalendarview.c.DayMarker> strings) {
        this.dates = strings;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        boolean hasEvent = false;
        // Built in the same format as the map keys, with one added to getMonth(). For example, getYear()=2016,
        // getMonth()=2 and getDay()=5 give "2016-3-5".
        String key = day.getYear() + "-" + (day.getMonth() + 1)+ "-" + day.getDay();
        com.prolificinteractive.materialcalendarview.c.DayMarker decorator = dates.get(key);
        if (decorator != null) {
            // The matched map value is passed to the day during the check, so this happens only on
            // days that get decorated.
            day.setMarker(decorator);
            hasEvent = true;
        }
        return hasEvent;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setShowMarker(true);
    }
}
