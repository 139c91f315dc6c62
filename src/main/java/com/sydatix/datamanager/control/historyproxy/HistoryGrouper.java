/*
 * Buckets history items by the start of the period containing each item's day, as computed by
 * ChartPeriod.floorTo. groupByDay returns a TreeMap, so keys iterate in ascending order. Items
 * keep input order within a bucket unless a comparator is given. distinctDays returns just the
 * sorted, unique bucket keys.
 */
package com.sydatix.datamanager.control.historyproxy;

import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.history.HistoryTypes.HistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class HistoryGrouper {
    public static <DATA extends HistoryItem> Map<Long, List<DATA>> groupByDay(List<DATA> d, Comparator<HistoryItem> comparator, ChartPeriod period) {
        Map<Long, List<DATA>> dataMap = new TreeMap<>();
        List<DATA> entities;
        long dayMillis;
        for (DATA scaleData : d) {
            dayMillis = period.floorTo(scaleData.getTime().getDayStart());
            entities = dataMap.get(dayMillis);
            if (entities == null) {
                entities = new ArrayList<>();
                dataMap.put(dayMillis, entities);
            }
            entities.add(scaleData);
        }
        // A null comparator, as HistoryFetcher passes, leaves each bucket in input order.
        if (comparator != null) {
            for (Long l : dataMap.keySet()) {
                entities = dataMap.get(l);
                Collections.sort(entities, comparator);
            }
        }
        return dataMap;
    }

    public static <DATA extends HistoryItem> List<Long> distinctDays(List<DATA> d, ChartPeriod period) {
        // The TreeSet drops duplicate keys and sorts ascending; empty input gives an empty list.
        Set<Long> daySet = new TreeSet<>();
        for (DATA item : d) {
            daySet.add(period.floorTo(item.getTime().getDayStart()));
        }
        List<Long> list = new ArrayList<>(daySet);
        return list;
    }
}
