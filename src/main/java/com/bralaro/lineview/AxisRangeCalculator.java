/*
 * Rounds a data range, in seconds as the 60 and 60*60 factors treat it, to an axis whose start and
 * end are multiples of a step chosen from the span. The getters return what the last setRange
 * stored.
 */
package com.bralaro.lineview;

public class AxisRangeCalculator implements AxisRange {

    public static final float FIT_SPANS[] = {5 * 60, 15 * 60, 30 * 60, 45 * 60, 50 * 60};
    public static final float FIT_STEPS[] = {60, 5 * 60, 10 * 60, 15 * 60, 10 * 60};

    private float start;
    private float end;
    private float step;

    /**
     * 转换到小时或分钟作为显示的单位
     */
    public static float toDisplayUnit(float seconds) {
        if (seconds >= 60 * 60) {
            return seconds / 60 / 60;
        } else {
            return seconds / 60;
        }
    }

    @Override
    public void setRange(float s, float e) {
        float span = e - s;
        int i = 0;
        float step = 4;
        for (; i < FIT_SPANS.length; i++) {
            if (span <= FIT_SPANS[i]) {
                step = FIT_STEPS[i];
                break;
            }
        }
        // Spans above 3000 s use ceil(hours / 4) hours per step: 20000 s gives 6 hours, then 2, so
        // a 7200 s step.
        if (i == FIT_SPANS.length) {
            span = (float) Math.ceil(span / 60 / 60);
            span = (float) Math.ceil(span / 4);
            step = span * 60 * 60;
        }
        // For example, s=0 and e=60 pick step 60 and snap to 0..60, a single interval, which the
        // check below widens to 0..120.
        start = (float) (Math.floor(s / step) * step);
        end = (float) (Math.ceil(e / step) * step);
        this.step = step;
        if ((end - start) / this.step == 1) {//显示1间隔时，就增加1间隔
            end = start + 2 * this.step;
        }
    }

    @Override
    public float getStart() {
        return start;
    }

    @Override
    public float getEnd() {
        return end;
    }

    @Override
    public float getStep() {
        return step;
    }
}
