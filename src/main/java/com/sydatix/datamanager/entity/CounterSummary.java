/*
 * Keeps four int tallies and a time slot, and merges another summary of the same kind into itself
 * by adding the tallies field by field. Summing many records therefore only needs repeated
 * addRecord calls on one accumulator.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;

/**
 * Four independent counters that merge by addition. addRecord leaves time untouched.
 */
public class CounterSummary implements HistoryTypes.HistoryRecord<CounterSummary> {

    /**
     * Only setTime assigns this; KeyedSummaryMap.getOrCreate calls it with the map's own time when
     * it creates an entry.
     */
    private HistoryTime time;

    private int countA;

    private int countB;

    private int countC;

    private int countD;

    @Override
    public void addRecord(CounterSummary a) {
        this.countA += a.countA;
        this.countB += a.countB;
        this.countC += a.countC;
        this.countD += a.countD;
    }

    @Override
    public HistoryTime getTime() {
        return time;
    }

    @Override
    public void setTime(HistoryTime time) {
        this.time = time;
    }

    public int getCountA() {
        return countA;
    }

    public void setCountA(int countA) {
        this.countA = countA;
    }

    public int getCountB() {
        return countB;
    }

    public void setCountB(int countB) {
        this.countB = countB;
    }

    public int getCountC() {
        return countC;
    }

    public void setCountC(int countC) {
        this.countC = countC;
    }

    public int getCountD() {
        return countD;
    }

    public void setCountD(int countD) {
        this.countD = countD;
    }
}
