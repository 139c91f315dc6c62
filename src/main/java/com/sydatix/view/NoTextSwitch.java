/*
 * A Switch with empty on and off text. When DeviceUtils.isLollipop() is false, it limits its width
 * to the padding plus two thumb widths and writes the thumb width into Switch's private
 * mThumbWidth field through reflection after each measure. The one- and two-argument constructors
 * chain down to the three-argument one, so initThumbWidth runs more than once for them.
 */
package com.sydatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.cymetro.common.util.DeviceUtils;
import com.sydatix.R;

import java.lang.reflect.Field;

public class NoTextSwitch extends Switch {

    private Field thumbWidthField;

    public NoTextSwitch(Context context) {
        this(context, null);
        initThumbWidth();
    }

    public NoTextSwitch(Context context, AttributeSet attrs) {
        // R.attr.noTextSwitchStyle supplies the default style when none is given in XML.
        this(context, attrs, R.attr.noTextSwitchStyle);
        initThumbWidth();
    }

    public NoTextSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThumbWidth();
    }

    /**
     * If the field lookup fails, thumbWidthField stays null and onMeasure skips the reflective
     * write.
     */
    private void initThumbWidth() {
        if (!DeviceUtils.isLollipop()) {
            try {
                thumbWidthField = Switch.class.getDeclaredField("mThumbWidth");
                thumbWidthField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                thumbWidthField = null;
            }
        }
        setTextOn("");
        setTextOff("");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DeviceUtils.isLollipop()) {
            int thumbWidth = getThumbDrawable().getIntrinsicWidth();
            // E.g. a 40 px thumb with 4 px padding on each side gives a minimum width of 88 px,
            // used both as the switch minimum and as the AT_MOST width.
            int mMinWidth = getPaddingLeft() + getPaddingRight() + thumbWidth * 2;
            setSwitchMinWidth(mMinWidth);
            super.onMeasure(MeasureSpec.makeMeasureSpec(mMinWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            // The write comes after super.onMeasure, so it replaces the thumb width the base class
            // just computed.
            if (thumbWidthField != null) {
                try {
                    thumbWidthField.set(this, thumbWidth);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
