/*
 * Animatable Property for a BrokenLineView's prevValue. Each set stores the value and schedules a
 * redraw on the next animation frame. Reads and writes use the view given at construction, while
 * the redraw targets the object passed in.
 */
package com.sydatix.activity.history;

import android.util.Property;

/*package*/
 class TopPointProperty extends Property {
    final BrokenLineView view;

    TopPointProperty(BrokenLineView view, Class type, String name) {
        super(type, name);
        this.view = view;
    }

    @Override
    public Object get(Object object) {
        return getTopPoint((BrokenLineView) object);
    }

    @Override
    public void set(Object object, Object value) {
        // Both casts throw ClassCastException unless the target is a BrokenLineView and the value
        // is a Float.
        setTopPoint((BrokenLineView) object, (Float) value);
    }

    public Float getTopPoint(BrokenLineView object) {
        return view.prevValue;
    }

    public void setTopPoint(BrokenLineView object, Float value) {
        view.prevValue = value;
        android.support.v4.view.ViewCompat.postInvalidateOnAnimation(object);
    }
}
