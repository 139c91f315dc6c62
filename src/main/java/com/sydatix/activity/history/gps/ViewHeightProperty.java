/*
 * Property that exposes a view's layout height as an Integer, so an animator can read and drive
 * it.
 */
package com.sydatix.activity.history.gps;

import android.util.Property;
import android.view.View;

class ViewHeightProperty extends Property {
    final GpsSportFragment fragment;

    ViewHeightProperty(GpsSportFragment fragment, Class type, String name) {
        super(type, name);
        this.fragment = fragment;
    }

    @Override
    public Object get(Object object) {
        View view = (View)object;
        return this.getHeight(view);
    }

    @Override
    public void set(Object object, Object value) {
        View view = (View)object;
        Integer h = (Integer)value;
        this.setHeight(view, h);
    }

    public Integer getHeight(View view) {
        // Returns the requested layout height, which may be a MATCH_PARENT or WRAP_CONTENT
        // constant rather than pixels.
        return view.getLayoutParams().height;
    }

    public void setHeight(View view, Integer height) {
        view.getLayoutParams().height = height;
        // Changing the LayoutParams height alone does not re-measure the view; requestLayout
        // applies the change.
        view.requestLayout();
    }
}
