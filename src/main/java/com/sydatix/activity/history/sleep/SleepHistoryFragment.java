/*
 * Day page of sleep history, whose view is a single SleepTimelineView. Once summaries load, the
 * first summary's sleep id fetches its sleep segments from the sleep proxy, and these are handed
 * to the timeline.
 */
package com.sydatix.activity.history.sleep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydatix.activity.history.DayHistoryFragment;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.K3SleepEntity;
import com.sydatix.datamanager.entity.K3SleepSummary;

import java.util.ArrayList;
import java.util.List;

public class SleepHistoryFragment extends DayHistoryFragment<K3SleepSummary> {

    /**
     * Set in onCreateView, which onDataLoaded relies on.
     */
    SleepTimelineView chartView;

    public SleepHistoryFragment() {
        super(K3SleepSummary.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        chartView = new SleepTimelineView(getActivity());
        return chartView;
    }

    @Override
    protected void onDataLoaded(List<K3SleepSummary> data) {
        List<K3SleepEntity> segments;
        // With no summary the timeline gets an empty list, which clears it and draws nothing.
        if (data.size() > 0) {
            K3SleepSummary summary = data.get(0);
            segments = HistoryProxyRegistry.getSleepProxy().getSleepEntities(summary.getSleepId());
        } else {
            segments = new ArrayList<K3SleepEntity>();
        }

        chartView.setDatas(segments);
    }

}
