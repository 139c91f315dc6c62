package com.bralaro.lineview;

/**
 * Splits the range into about {@code count} steps of a "nice" size (1, 2 or 5 times a power of
 * ten) and snaps the ends outward to multiples of that step.
 */
public class DefaultRangeCalculator implements AxisRange {

    private final float count;
    private float start;
    private float end;
    private float step;

    public DefaultRangeCalculator(float count) {
        this.count = count;
    }

    @Override
    public void setRange(float s, float e) {
        float raw = (e - s) / count;
        if (raw <= 0) {
            raw = Math.max(Math.abs(e), 1) / count;
        }
        // For example, 0..230 over 5 steps: raw 46, magnitude 10, so the step is 50 and the range
        // 0..250.
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float fraction = raw / magnitude;
        step = (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * magnitude;
        start = (float) (Math.floor(s / step) * step);
        end = (float) (Math.ceil(e / step) * step);
        if (end <= start) {
            end = start + step;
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
