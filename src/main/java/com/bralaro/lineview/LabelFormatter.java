/*
 * Turns an axis value into display text; RangeController passes one to LineView.setTextFormat.
 */
package com.bralaro.lineview;

public interface LabelFormatter {
    public CharSequence format(float f);
}
