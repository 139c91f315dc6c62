/*
 * Adapts TimeBarChartView's animPercent field to android.util.Property so that an ObjectAnimator
 * can drive it. get reads the field. set writes it and then posts an invalidate for the next
 * animation frame, so the bars are redrawn at the new height.
 */
package com.sydatix.activity.history.mix;

import android.support.v4.view.ViewCompat;
import android.util.Property;

class BarHeightProperty extends Property
{
    final TimeBarChartView owner;

    BarHeightProperty(TimeBarChartView owner, Class type, String name)
    {
        super(type, name);
        this.owner = owner;
    }

    @Override
    public Object get(Object target)
    {
        return getPercent((TimeBarChartView) target);
    }

    @Override
    public void set(Object target, Object value)
    {
        setPercent((TimeBarChartView) target, (Float) value);
    }

    public Float getPercent(TimeBarChartView view)
    {
        return owner.animPercent;
    }

    public void setPercent(TimeBarChartView view, Float percent)
    {
        owner.animPercent = percent;
        ViewCompat.postInvalidateOnAnimation(view);
    }

}
