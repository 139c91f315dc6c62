/*
 * Builds one day's sleep summary for SleepHistoryProxy. The result takes the requested time and,
 * if the day has any records, copies the start time and sleep figures from the first record in the
 * list.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.datamanager.history.HistoryTypes.HistoryRecord;

import java.util.List;

class SleepSummaryBuilder implements HistoryRecord.SummaryFactory {
    @Override
    public HistoryRecord createSummary(Class dataClass, long time, List lastQueryData) {
        // The raw list is treated as K3SleepSummary, so any other element type fails with a
        // ClassCastException when the first entry is read.
        return summarize(dataClass, time, lastQueryData);
    }

    public K3SleepSummary summarize(Class<K3SleepSummary> summaryClass, long time, List<K3SleepSummary> entities) {
        K3SleepSummary summary = new K3SleepSummary();
        summary.setTime(new HistoryTime(time));
        // An empty list yields a summary with only its time set.
        if (entities.size() > 0) {
            K3SleepSummary sleepSummary = entities.get(0);

            summary.setStartTime(sleepSummary.getStartTime().copy());
            summary.setActualSleep(sleepSummary.getActualSleep());
            summary.setRestfulSleep(sleepSummary.getRestfulSleep());
            summary.setLightSleep(sleepSummary.getLightSleep());
            summary.setWakeUpSleep(sleepSummary.getWakeUpSleep());
            summary.setWakeUpCount(sleepSummary.getWakeUpCount());
        }
        return summary;
    }
}
