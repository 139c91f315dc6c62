/*
 * Day-queue task that reloads cached day lists for a range straight from the day tracker and
 * queues the days found for notification.
 */
package com.sydatix.datamanager.control.historyproxy;

class RangeRefreshTask extends KeyedTask{
    final HistoryProxy owner;
    final long startTime;
    final long endTime;

    RangeRefreshTask(HistoryProxy owner, Object key, long startTime, long endTime) {
        super(key);
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        owner.reloadRange(startTime, endTime);
    }
}
