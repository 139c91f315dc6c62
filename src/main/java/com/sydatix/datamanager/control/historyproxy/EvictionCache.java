/*
 * Day-keyed cache of record lists whose removals reset HistoryProxy's day tracker, so a day
 * dropped from memory is fetched again on its next request.
 */
package com.sydatix.datamanager.control.historyproxy;

import android.support.v4.util.LruCache;

import java.util.List;

class EvictionCache extends LruCache {
    final HistoryProxy owner;

    EvictionCache(HistoryProxy owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        onEvicted(evicted, (Long) key, (List) oldValue, (List) newValue);
    }

    /**
     * LruCache reports evictions, remove calls (newValue null) and replacements here; only a
     * replacement leaves the day marked as loaded.
     */
    protected void onEvicted(boolean evicted, Long key, List oldValue, List newValue) {
        if (evicted) { // evicted
            owner.dayTracker.clearDay(key);
        } else if (newValue == null) { // set null
            owner.dayTracker.clearDay(key);
        } // set new value, not clear
    }
}
