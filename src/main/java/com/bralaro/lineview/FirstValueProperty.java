/*
 * Adapts LineView's firstValue field to android.util.Property so ObjectAnimator can drive it.
 * Reads and writes go to the view passed at construction, not to the object argument, and each
 * write schedules a redraw on the next animation frame.
 */
package com.bralaro.lineview;

import android.support.v4.view.ViewCompat;
import android.util.Property;

class FirstValueProperty extends Property<LineView, Float> {
    final LineView view;

    FirstValueProperty(LineView view, Class<Float> type, String name) {
        super(type, name);
        this.view = view;
    }

    @Override
    public Float get(LineView obj) {
        return getValue(obj);
    }

    @Override
    public void set(LineView object, Float value) {
        setValue(object, value);
    }

    public Float getValue(LineView object) {
        return view.firstValue;
    }

    public void setValue(LineView object, Float value) {
        view.firstValue = value;
        ViewCompat.postInvalidateOnAnimation(view);
    }
}
