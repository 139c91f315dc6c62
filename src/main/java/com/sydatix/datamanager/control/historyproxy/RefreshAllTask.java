/*
 * Full resync queued after each upload cycle: it loads every record from time 0 to now and
 * refreshes them in contiguous spans of the week tracker's time unit.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.cymetro.common.util.DateUtils;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;

import java.util.List;

class RefreshAllTask implements Runnable {
    final HistoryProxy owner;

    RefreshAllTask(HistoryProxy owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List datas = owner.dao.queryByTimeRange(new HistoryTime(0L), new HistoryTime(DateUtils.currentMillis()));
        if(datas.size() == 0) return;

        HistoryRangeProxy proxy = owner.weekTracker.getProxy();
        ChartPeriod unit2 = proxy.getTimeEnum();

        List<Long> days = HistoryGrouper.distinctDays(datas, unit2);
        long start = days.get(0);
        long pre = days.get(0);
        final long weekSpan = unit2.getInterval();
        // Consecutive period starts are merged, and a gap closes the current span. Starts W, W+1
        // and W+3 (in interval steps) give refreshRange(W, W+2) inside the loop and (W+3, W+4)
        // after it.
        for (int i = 1; i < days.size(); i++) {
            long next = days.get(i);
            if (next - pre != weekSpan) {
                owner.refreshRange(start, pre + weekSpan, proxy);
                start = next;
            }
            pre = next;
        }
        owner.refreshRange(start, pre + weekSpan, proxy);
    }
}
