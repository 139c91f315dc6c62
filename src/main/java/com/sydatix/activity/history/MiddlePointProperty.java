/*
 * Animatable Property for a BrokenLineView's currentValue, which bindLine's animation passes as
 * the middle point. Each set stores the value and schedules a redraw on the next animation frame.
 * The value lives on the view given at construction, while the redraw targets the object passed
 * in.
 */
package com.sydatix.activity.history;

import android.util.Property;

/*package*/
 class MiddlePointProperty extends Property {
    final BrokenLineView view;

    MiddlePointProperty(BrokenLineView view, Class type, String name) {
        super(type, name);
        this.view = view;
    }

    @Override
    public Object get(Object object) {
        return getMiddlePoint((BrokenLineView) object);
    }

    @Override
    public void set(Object object, Object value) {
        // Both casts throw ClassCastException unless the target is a BrokenLineView and the value
        // is a Float.
        setMiddlePoint((BrokenLineView) object, (Float) value);
    }

    public Float getMiddlePoint(BrokenLineView object) {
        return view.currentValue;
    }

    public void setMiddlePoint(BrokenLineView object, Float value) {
        view.currentValue = value;
        android.support.v4.view.ViewCompat.postInvalidateOnAnimation(object);
    }
}
