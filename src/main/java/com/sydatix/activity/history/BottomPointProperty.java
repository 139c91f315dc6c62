/*
 * Animatable Property for a BrokenLineView's nextValue. Each set stores the value and schedules a
 * redraw on the next animation frame. Reads and writes go to the view given at construction, while
 * the redraw targets the object passed in.
 */
package com.sydatix.activity.history;

import android.util.Property;

/*package*/
 class BottomPointProperty extends Property {
    final BrokenLineView view;

    BottomPointProperty(BrokenLineView view, Class type, String name) {
        super(type, name);
        this.view = view;
    }

    @Override
    public Object get(Object object) {
        return getBottomPoint((BrokenLineView) object);
    }

    @Override
    public void set(Object object, Object value) {
        // Both casts throw ClassCastException unless the target is a BrokenLineView and the value
        // is a Float.
        setBottomPoint((BrokenLineView) object, (Float) value);
    }

    public Float getBottomPoint(BrokenLineView object) {
        return view.nextValue;
    }

    public void setBottomPoint(BrokenLineView object, Float value) {
        view.nextValue = value;
        android.support.v4.view.ViewCompat.postInvalidateOnAnimation(object);
    }
}
