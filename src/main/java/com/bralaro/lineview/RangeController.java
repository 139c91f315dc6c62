/*
 * Tracks a min and max in display units from the ValueTransformer and feeds them to an AxisRange.
 * When the computed axis endpoints change, it sends a new LineView.Scale to the view, animated
 * over 500 ms; reset instead jumps in 0 ms. A transformer and a range must be set before
 * extendRange, initRange, reset or normalize run, since each calls them directly.
 */
package com.bralaro.lineview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class RangeController {

    private AxisRange range;
    private LineView view;
    /**
     * Both start at 0 until initRange or reset, so an extendRange called first grows the range
     * from [0, 0].
     */
    private float min, max;
    private ValueTransformer transformer;

    public void setTransformer(ValueTransformer transformer) {
        this.transformer = transformer;
    }

    public RangeController(LineView view) {
        this.view = view;
    }

    public RangeController(LineView view, AxisRange range, ValueTransformer transformer) {
        this(view);
        this.range = range;
        this.transformer = transformer;
    }

    public void setRange(AxisRange range) {
        if (range != null) {
            this.range = range;
        }
    }

    private void animateRange(long duration) {
        view.setScale(new LineView.Scale(range.getStart(), range.getStep(), range.getEnd()), duration);
    }

    /**
     * With min 0 and max 100, a value of 150 raises max and recomputes the axis, while a value of
     * 50 returns false without touching the range.
     */
    public boolean extendRange(float value) {
        value = transformer.toDisplay(value);
        DebugLog.log(new Object[]{"value=", value});
        boolean isDiff = false;
        if (value < min) {
            isDiff = true;
            min = value;
        }
        if (value > max) {
            isDiff = true;
            max = value;
        }
        if (isDiff) {
            return applyRange(min, max);
        } else {
            return false;
        }
    }

    /**
     * @return true - 初始化后，range发生了变化
     */
    public boolean initRange(float start, float end) {
        start = transformer.toDisplay(start);
        end = transformer.toDisplay(end);
        min = start;
        max = end;
        return applyRange(min, max);
    }

    public void reset(float min, float max) {
        if (transformer == null) {
            throw new RuntimeException("mTransValue == null，请在调用reset()前，设置TransValue");
        }
        min = transformer.toDisplay(min);
        max = transformer.toDisplay(max);
        this.min = min;
        this.max = max;
        range.setRange(min, max);
        animateRange(0);
    }

    /**
     * @return true - range发生了变化
     */
    private boolean applyRange(float start, float end) {
        float oldStart = range.getStart();
        float oldEnd = range.getEnd();
        range.setRange(start, end);
        // Exact float comparison of the snapped endpoints only; the step is not part of the test.
        boolean diff = oldStart != range.getStart() || oldEnd != range.getEnd();
        if (diff) {
            animateRange(500);
        }
        return diff;
    }

    /**
     * 将数据量值转换成0.0-1.0之间的数。在Y轴最小值时为0.0f，在Y轴最大值时为1.0f
     */
    public float normalize(float value) {
        value = transformer.toDisplay(value);
        // With an axis of 0..900, a display value of 300 gives 0.333; values outside the axis give
        // results below 0 or above 1.
        return (value - range.getStart()) / (range.getEnd() - range.getStart());
    }

    /**
     * The axis endpoint is converted back to data units by fromDisplay.
     */
    public float getMax() {
        return transformer.fromDisplay(range.getEnd());
    }

    public float getMin() {
        return transformer.fromDisplay(range.getStart());
    }

    /**
     * Animates the view's firstValue and secondValue (the insets of its lines) to the given values
     * in 500 ms.
     */
    public void animateTo(float first, float second) {
        // Only end values are given, so each animator starts from the field's current value, read
        // through the Property's get.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, new FirstValueProperty(view, Float.class, "firstValue"), first),
                ObjectAnimator.ofFloat(view, new SecondValueProperty(view, Float.class, "secondValue"), second));
        set.setDuration(500);
        set.start();
    }

    public void setLabelFormatter(LabelFormatter format) {
        view.setTextFormat(format);
    }
}
