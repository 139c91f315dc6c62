/*
 * Accumulates two int sums, whose ratio is computed on request, and keeps a running maximum and
 * minimum. Merging adds the sums and widens the min/max range.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;

public class RangeSummary implements HistoryTypes.HistoryRecord<RangeSummary> {
    private HistoryTime time;


    private int sumA;

    private int sumB;

    private int maxValue;

    private int minValue;

    /**
     * NumberFormatUtil.divide does the division, so what a sumB of 0 yields depends on that
     * helper.
     */
    public float getRatio() {
        return NumberFormatUtil.divide(sumA, sumB);
    }

    public void setSumA(int sumA) {
        this.sumA = sumA;
    }

    public void setSumB(int sumB) {
        this.sumB = sumB;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    @Override
    public void addRecord(RangeSummary a) {
        sumA += a.sumA;
        sumB += a.sumB;
        if (this.maxValue < a.maxValue) {
            this.maxValue = a.maxValue;
        }
        if (this.minValue > a.minValue) {
            this.minValue = a.minValue;
        }
    }

    @Override
    public HistoryTime getTime() {
        return time;
    }

    @Override
    public void setTime(HistoryTime time) {
        this.time = time;
    }
}
