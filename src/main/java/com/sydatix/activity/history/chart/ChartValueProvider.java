package com.sydatix.activity.history.chart;

import android.text.Editable;

import com.sydatix.activity.history.UnitFormatter;

/**
 * A chart's values: value index idx of a record as a number, and as text through the formatter.
 * p is the day count the value is averaged over (1 for a day).
 */
public interface ChartValueProvider<T> {
    Number getValue(T data, int idx, int p);

    Editable formatValue(T data, int idx, UnitFormatter formatter, int p);
}
