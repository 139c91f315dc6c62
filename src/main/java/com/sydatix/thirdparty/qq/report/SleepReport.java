/*
 * Turns one stored sleep summary and its sleep entries into a QQ sleep report. Durations come from
 * the summary, while the end time and a per-entry detail string come from the entries fetched by
 * the summary's sleep id. The fields goal, sleepQuality, heartRate and snore are never assigned
 * and stay null.
 */
package com.sydatix.thirdparty.qq.report;

import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.K3SleepEntity;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.thirdparty.login.Params;

import java.util.List;

public class SleepReport  extends QqReportRequest {
    private Integer endTime, startTime, totalTime, lightSleep, deepSleep, awakeTime, goal, sleepQuality, heartRate, snore;
    private String detail;

    public SleepReport() {
        super("https://openmobile.qq.com/v3/health/report_sleep");
    }

    public SleepReport(K3SleepSummary sleepSummary) {
        this();
        // Start time in seconds; each duration below is divided by 60 with integer division, so
        // 125 becomes 2.
        this.startTime = (int) (sleepSummary.getStartTime().getMillis() / 1000);
        this.totalTime = sleepSummary.getActualSleep() / 60;
        this.lightSleep = sleepSummary.getLightSleep() / 60;
        this.deepSleep = sleepSummary.getRestfulSleep() / 60;
        this.awakeTime = sleepSummary.getWakeUpSleep() / 60;
        StringBuilder detailBuilder = new StringBuilder();
        List<K3SleepEntity> entities =
                HistoryProxyRegistry.getSleepProxy().getSleepEntities(sleepSummary.getSleepId());
        // With no entries, endTime and detail stay null.
        if (entities.size() > 0) {
            // The last entry in the list sets the end time, in seconds.
            this.endTime = (int)(entities.get(entities.size() - 1).getTime().getMillis() / 1000);
            for (K3SleepEntity sleep: entities) {
                long sleepTime = sleep.getTime().getMillis();
                int state;
                // Types 1 and 4 become state 1, type 3 stays 3 and every other type becomes 2.
                switch (sleep.getType()) {
                    case 1:
                    case 4:
                        state = 1;
                        break;
                    case 3:
                        state = 3;
                        break;
                    default:
                        state = 2;
                        break;
                }
                if (detailBuilder.length() != 0) {
                    detailBuilder.append(',');
                }
                // Entries join as "[time,state]" pairs with times kept in milliseconds, e.g.
                // entries at 1000 ms of type 4 and 2000 ms of type 5 give "[1000,1],[2000,2]".
                detailBuilder.append('[').
                        append(sleepTime).
                        append(',').
                        append(state).
                        append(']');
            }
            this.detail = detailBuilder.toString();
        }
    }

    @Override
    protected Params buildParams() {
        return super.buildParams().
                put("end_time", endTime).
                put("start_time", startTime).
                put("total_time", totalTime).
                put("light_sleep", lightSleep).
                put("deep_sleep", deepSleep).
                put("awake_time", awakeTime).
                put("goal", goal).
                put("detail", detail).
                put("sleep_quality", sleepQuality).
                put("heart_rate", heartRate).
                put("snore", snore);
    }
}
