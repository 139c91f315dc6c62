/*
 * Main-thread flush for HistoryProxy's batched day notifications. It snapshots and clears
 * pendingKeys under the lock, then notifies outside it, so days queued meanwhile join the next
 * batch.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.cymetro.common.util.CollectionUtils;

class PendingNotifyTask implements Runnable {
    final HistoryProxy owner;

    PendingNotifyTask(HistoryProxy owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Long[] keys;
        synchronized (owner.pendingKeys) {
            keys = CollectionUtils.toLongArray(owner.pendingKeys);
            owner.pendingKeys.clear();
        }
        owner.notifyChanged(keys);
    }
}
