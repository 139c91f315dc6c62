/*
 * Integer-keyed map of MixSportData summaries that merges key by key through KeyedSummaryMap.
 */
package com.sydatix.datamanager.entity;

public class MixSportSummaryMap extends KeyedSummaryMap<Integer, MixSportData, MixSportSummaryMap> {

    public MixSportSummaryMap() {
        super(MixSportData.class);
    }
}
