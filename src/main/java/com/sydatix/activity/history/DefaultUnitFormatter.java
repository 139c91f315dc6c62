/*
 * Shared formatter with a fixed look: each styling setter logs an error and returns the instance
 * unchanged, so chained calls on it still work.
 */
package com.sydatix.activity.history;

import android.content.Context;
import android.util.Log;

final class DefaultUnitFormatter extends UnitFormatter {

    /**
     * The one-argument base constructor leaves every size, color and style null, so text from this
     * instance carries only the marker spans.
     */
    DefaultUnitFormatter(Context context) {
        super(context);
    }

    @Override
    public UnitFormatter setColors(int primaryColor, int secondaryColor) {
        Log.e(UnitFormatter.class.getSimpleName(), "不能改变默认实例的格式~~");
        return this;
    }

    @Override
    public UnitFormatter setSizes(int primarySize, int secondarySize) {
        Log.e(UnitFormatter.class.getSimpleName(), "不能改变默认实例的格式~~");
        return this;
    }

    @Override
    public UnitFormatter setStyles(Integer primaryStyle, Integer secondaryStyle) {
        Log.e(UnitFormatter.class.getSimpleName(), "不能改变默认实例的格式~~");
        return this;
    }
}
