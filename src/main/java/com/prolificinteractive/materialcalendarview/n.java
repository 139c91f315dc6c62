package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

/**
 * What the decorators set on one day while it is drawn.
 */
public class n {

    Drawable background;
    Drawable selection;
    boolean showMarker;

    void reset() {
        background = null;
        selection = null;
        showMarker = false;
    }

    /** Background drawn behind the day. */
    public void a(Drawable drawable) {
        background = drawable;
    }

    /** Drawn behind the day; its checked state follows the selection. */
    public void b(Drawable drawable) {
        selection = drawable;
    }

    /** Shows the marker the decorator gave the CalendarDay. */
    public void a(boolean show) {
        showMarker = show;
    }
}
