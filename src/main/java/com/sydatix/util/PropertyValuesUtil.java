/*
 * Builds float PropertyValuesHolder keyframes for a view's rotation, translationX or translationY,
 * for use with ObjectAnimator.ofPropertyValuesHolder.
 */
package com.sydatix.util;

import android.animation.PropertyValuesHolder;

public class PropertyValuesUtil {

    public static PropertyValuesHolder rotationHolder(float... values) {
        return PropertyValuesHolder.ofFloat("rotation", values);
    }

    public static PropertyValuesHolder translationXHolder(float... values) {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder translationYHolder(float... values) {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }
}
