/*
 * Groups the contracts for time-stamped history data: items expose a HistoryTime, entities add
 * JSON conversion, records can absorb child records, and the query interfaces return entities
 * within a time range. HistorySummaryFactory ties these together by creating an empty summary
 * through reflection, stamping it with a time and adding each child to it. HistoryItem holds the
 * shared ascending and descending comparators.
 */
package com.sydatix.datamanager.history;

import java.util.Comparator;
import java.util.List;

import com.sydatix.datamanager.control.historyproxy.HistoryProxy;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;

import org.json.JSONException;
import org.json.JSONObject;

public interface HistoryTypes {

    /**
     * Works only for types that are both an entity and a record of themselves, so a list of DATA
     * children can be folded into one DATA summary.
     */
    class HistorySummaryFactory<DATA extends HistoryEntity & HistoryRecord<DATA>>
            implements HistoryRecord.SummaryFactory<DATA, DATA> {

        @Override
        public DATA createSummary(Class<DATA> summaryClass, long timeInMillis, List<DATA> childList) {
            DATA summary;
            try {
                // Class.newInstance needs an accessible no-arg constructor; any reflection failure
                // is rethrown as a RuntimeException naming the class.
                summary = summaryClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException( "请保留" + summaryClass.getSimpleName() + "的无参构造器");
            }
            // The time is set before children are added, so it is already in place during
            // addRecord. An empty child list yields a summary carrying only that time.
            summary.setTime(new HistoryTime(timeInMillis));
            for(DATA child: childList) {
                summary.addRecord(child);
            }
            return summary;
        }
    }

    interface HistoryChangeListener {
        void onHistoryChanged(HistoryProxy proxy, Long[] ids);
    }

    interface HistoryTimeRangeQuery<E extends HistoryEntity> {
        List<E> queryByTimeRange(HistoryTime fromTime, HistoryTime toTime);
    }

    interface HistoryRangeQuery<E extends HistoryEntity> {
        List<E> queryByRange(long fromTimeInMillis, long toTimeInMillis );
    }

    interface HistoryEntity extends HistoryItem {
        JSONObject toJson() throws JSONException;
        void fromJson(JSONObject object) throws JSONException;
        @Override
        HistoryTime getTime();
    }

    interface HistoryRecord<T extends  HistoryRecord> extends HistoryItem {
        void addRecord(T record);
        void setTime(HistoryTime time);

        interface SummaryFactory<DATA extends HistoryEntity, SUMMARY extends HistoryRecord> {
            SUMMARY createSummary(Class<SUMMARY> summaryClass, long timeInMillis, List<DATA> childList);
        }
    }

    interface  HistoryItem {
        HistoryTime getTime();

        /**
         * Shared comparator instances; descComparator negates the result of ascComparator.
         */
        Comparator<HistoryItem> ascComparator = new TimeAscComparator();
        Comparator<HistoryItem> descComparator = new TimeDescComparator();
    }
}
