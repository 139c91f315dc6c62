/*
 * Supplies history for MixSportData, fetched with type 104 and summarized per day into a
 * CounterSummary. summarizeDay sums calorie, average bpm and duration over all of the day's
 * records into countD, countB and countC, and stores the record count in countA. getSortComparator
 * hands the base proxy HistoryItem.descComparator.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.CounterSummary;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.datamanager.history.HistoryTypes.HistoryItem;
import com.sydatix.datamanager.history.HistoryTypes.HistoryRecord;
import com.sydatix.datamanager.sql.Dao.MixSportDataDao;

import java.util.Comparator;
import java.util.List;

public class MixSportHistoryProxy extends HistoryProxy {

    MixSportHistoryProxy() {
        super(MixSportData.class,
                CounterSummary.class,
                MixSportDataDao.getInstance(),
                MixSportDataDao.getInstance(),
                new HistoryFetcher<MixSportData>(104, MixSportData.class, MixSportDataDao.getInstance()),
                null);
    }

    protected CounterSummary summarizeDay(Class<CounterSummary> summaryClass, long time, List<MixSportData> entities) {
        CounterSummary summary = new CounterSummary();
        summary.setTime(new HistoryTime(time));
        int totalCalorie = 0;
        // Per-record average bpm values are added, not averaged: records at 120 and 140 give
        // countB 260.
        int totalAvgBmp = 0;
        int totalDuration = 0;
        // An empty list leaves every count at zero, with only the time set.
        for (MixSportData sport : entities) {
            totalCalorie += sport.getCalorie();
            totalAvgBmp += sport.getAvgBmp();
            totalDuration += sport.getDuration();
        }
        summary.setCountD(totalCalorie);
        summary.setCountB(totalAvgBmp);
        summary.setCountC(totalDuration);
        summary.setCountA(entities.size()); // 活动数
        return summary;
    }

    @Override
    public Comparator<HistoryItem> getSortComparator() {
        return HistoryItem.descComparator;
    }

    @Override
    protected HistoryRecord createSummary(Class dataClass, long time, List items) {
        return summarizeDay(dataClass, time, items);
    }
}
