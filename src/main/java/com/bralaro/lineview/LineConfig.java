package com.bralaro.lineview;

/**
 * Range of the heart rate chart: four nice steps.
 */
public class LineConfig extends DefaultRangeCalculator {
    public LineConfig() {
        super(4f);
    }
}
