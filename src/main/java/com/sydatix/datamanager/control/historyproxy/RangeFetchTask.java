/*
 * Week-queue task that re-queries a range through the week tracker; HistoryProxy.refreshRange then
 * clears and reloads every day that returned records.
 */
package com.sydatix.datamanager.control.historyproxy;

class RangeFetchTask extends KeyedTask {
    final HistoryProxy owner;
    final long startTime;
    final long endTime;

    RangeFetchTask(HistoryProxy owner, Object key, long startTime, long endTime) {
        super(key);
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        owner.refreshRange(startTime, endTime, owner.weekTracker);
    }
}
