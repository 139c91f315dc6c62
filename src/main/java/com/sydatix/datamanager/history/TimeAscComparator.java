/*
 * Orders history items ascending by HistoryTime.compareValue; both items must have non-null times.
 */
package com.sydatix.datamanager.history;

import java.util.Comparator;

final class TimeAscComparator implements Comparator<HistoryTypes.HistoryItem> {

    @Override
    public int compare(HistoryTypes.HistoryItem g1, HistoryTypes.HistoryItem g2){
        return compareTime(g1, g2);
    }

    public int compareTime(HistoryTypes.HistoryItem g1, HistoryTypes.HistoryItem g2) {
        return g1.getTime().compareValue(g2.getTime());
    }
}
