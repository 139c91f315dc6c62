/*
 * Reverses the shared ascending comparator by negating its result, which orders history items
 * descending by their HistoryTime.
 */
package com.sydatix.datamanager.history;

import java.util.Comparator;

final class TimeDescComparator implements Comparator<HistoryTypes.HistoryItem> {

    @Override
    public int compare(HistoryTypes.HistoryItem g1, HistoryTypes.HistoryItem g2) {
        return compareTimeDesc(g1, g2);
    }

    public int compareTimeDesc(HistoryTypes.HistoryItem g1, HistoryTypes.HistoryItem g2) {
        return -HistoryTypes.HistoryItem.ascComparator.compare(g1, g2);
    }
}
