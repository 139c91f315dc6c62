package com.prolificinteractive.materialcalendarview;

/**
 * Decides which days get a decoration and sets it on the day's facade.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
