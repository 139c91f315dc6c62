/*
 * Declares how chart data at an item index becomes a number and its formatted Editable text.
 */
package com.sydatix.activity.history.chart;

import android.text.Editable;

import com.sydatix.activity.history.UnitFormatter;

public interface ChartDataRenderer<T> {
    Editable renderValue(T data, int index, UnitFormatter factory, int p);

    Number getValue(T data, int index, int p);
}
