/*
 * Groups summary records by key and merges whole maps key by key. addRecord walks the other map's
 * entries and folds each one into this map's entry for the same key, and getOrCreate creates
 * missing entries on demand. New entries are built by reflection from the class passed to the
 * constructor and take the map's time at that moment. Subclasses bind MAP to themselves, so
 * addRecord only accepts the same map type.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;

import java.util.HashMap;
import java.util.Map;

public class KeyedSummaryMap<KEY, SUMMARY extends HistoryTypes.HistoryRecord<SUMMARY>, MAP extends KeyedSummaryMap<KEY, SUMMARY, MAP>>
        implements HistoryTypes.HistoryRecord<MAP> {

    /**
     * A lookup never returns null, because a missing key gets a new, empty entry that is stored
     * before it is returned.
     */
    public SUMMARY getOrCreate(KEY key) {
        SUMMARY summary = summaries.get(key);
        if (summary == null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor. Any failure is
                // rethrown unchecked, with a message that names the class.
                summary = summaryClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("请保留" + summaryClass.getSimpleName() + "的无参构造器");
            }
            // Time is copied only at creation, so a later setTime on the map does not reach
            // entries that already exist.
            summary.setTime(getTime());
            summaries.put(key, summary);
        }
        return summary;
    }

    public KeyedSummaryMap(Class<SUMMARY> summaryClass) {
        this.summaryClass = summaryClass;
    }

    Map<KEY, SUMMARY> getSummaries() {
        return summaries;
    }

    @Override
    public void addRecord(MAP a) {
        for (Map.Entry<KEY, SUMMARY> entry : a.getSummaries().entrySet()) {
            KEY key = entry.getKey();
            SUMMARY aV = entry.getValue();
            getOrCreate(key).addRecord(aV);
        }
    }

    private HistoryTime time;

    @Override
    public HistoryTime getTime() {
        return time;
    }

    @Override
    public void setTime(HistoryTime time) {
        this.time = time;
    }

    private Map<KEY, SUMMARY> summaries = new HashMap<KEY, SUMMARY>();

    private Class<SUMMARY> summaryClass;
}
