/*
 * Gives every calendar day the same selection drawable: the drawable is looked up once through
 * DrawableHelper in the constructor, shouldDecorate accepts every day, and decorate sets it as the
 * selection drawable.
 */
package com.sydatix.activity.remember.decorators;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.sydatix.util.DrawableHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Applies the same drawable to every day.
 */
public class DrawableDecorator implements DayViewDecorator {

    /**
     * Shared by all decorated days and never replaced after construction.
     */
    private final Drawable drawable;

    public DrawableDecorator(Activity activity) {
        drawable =  DrawableHelper.getDrawable(activity, 1112221);



    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);

    }
}
