package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

/**
 * What the decorators set on one day while it is drawn.
 */
public class DayViewFacade {

    Drawable background;
    Drawable selection;
    boolean showMarker;

    void reset() {
        background = null;
        selection = null;
        showMarker = false;
    }

    /** Background drawn behind the day. */
    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }

    /** Drawn behind the day; its checked state follows the selection. */
    public void setSelectionDrawable(Drawable drawable) {
        selection = drawable;
    }

    /** Shows the marker the decorator gave the CalendarDay. */
    public void setShowMarker(boolean show) {
        showMarker = show;
    }
}
