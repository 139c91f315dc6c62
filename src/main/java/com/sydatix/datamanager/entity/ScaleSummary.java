/*
 * Sums weights and counts readings for one time slot, and merges by adding both fields. The nested
 * ScaleSummaryMap keeps one such summary per int member id, with shortcuts for the current member
 * and for member 0.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.util.SettingsStore;

public class ScaleSummary implements HistoryTypes.HistoryRecord<ScaleSummary> {
    private HistoryTime time;
    private double weightSum;
    private int count;

    @Override
    public HistoryTime getTime() {
        return time;
    }

    @Override
    public void setTime(HistoryTime time) {
        this.time = time;
    }

    public double getWeightSum() {
        return weightSum;
    }

    public void setWeightSum(double weightSum) {
        this.weightSum = weightSum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void addRecord(ScaleSummary a) {
        // For example, (150.5, 2) merged with (70.0, 1) gives (220.5, 3).
        this.weightSum += a.weightSum;
        this.count += a.count;
    }

    public static class ScaleSummaryMap extends KeyedSummaryMap<Integer, ScaleSummary, ScaleSummaryMap> {
        public ScaleSummaryMap() {
            super(ScaleSummary.class);
        }

        public ScaleSummary getCurrentMember() {
            // The id is read from SettingsStore at each call, so switching member changes which
            // entry is returned; a member without an entry gets an empty one.
            return getOrCreate(SettingsStore.getInstance().getCurMemberId());
        }

        public ScaleSummary getDefaultMember() {
            // Member id 0; an empty entry is created on the first call.
            return getOrCreate(0);
        }
    }
}
