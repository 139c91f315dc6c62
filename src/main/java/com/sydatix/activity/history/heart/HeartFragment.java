/*
 * Shows one day of heart-rate readings as a single curve. When the base day-history fragment
 * delivers the day's entries, onDataLoaded copies them, adds the latest live reading if the day is
 * today, picks a vertical range from the day summary and hands everything to HeartView. The
 * fragment is subscribed to the event bus from view creation until view destruction. A matching
 * event re-runs the same load path for today.
 */
package com.sydatix.activity.history.heart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.activity.history.DayHistoryFragment;
import com.sydatix.activity.history.chart.HeartRateChart;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.entity.RangeSummary;
import com.bralaro.lineview.LineConfig;
import com.bralaro.lineview.LineView;
import com.bralaro.lineview.RangeController;
import com.bralaro.lineview.ValueTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeartFragment extends DayHistoryFragment<HeartEntity> {

    RelativeLayout contentLayout;
    LineView lineView;
    HeartView heartView;
    TextView startTimeText, endTimeText;
    RangeController chartHelper;
    /**
     * The fragment's own copy of the day's entries. It is cleared and refilled on each load, so
     * the live reading can be appended without touching the caller's list.
     */
    List<HeartEntity> entries = new ArrayList<>();
    private HeartRateChart dataHelper = new HeartRateChart();

    public HeartFragment() {
        super(HeartEntity.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_heart_content, container, false);
        contentLayout = (RelativeLayout) view.findViewById(R.id.ll_content);
        lineView = (LineView) view.findViewById(R.id.lv_back);
        heartView = (HeartView) view.findViewById(R.id.heart_view);
        startTimeText = (TextView) view.findViewById(R.id.tv_starttime);
        endTimeText = (TextView) view.findViewById(R.id.tv_endtime);
        chartHelper = new RangeController(lineView, new LineConfig(), new ValueTransformer.IdentityTransformer());

        EventPoster.register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onCreateView, so no events arrive after the views
        // are gone.
        EventPoster.unregister(this);
    }

    @Override
    protected void onDataLoaded(List<HeartEntity> heartEntities) {
        entries.clear();
        entries.addAll(heartEntities);
        // Min and max start from the stored day summary and may widen below when a live reading is
        // appended.
        RangeSummary summary = (RangeSummary) getProxy().getDaySummary(null, getDay());
        int minValue = summary.getMinValue();
        int maxValue = summary.getMaxValue();

        if (isToday()) {
            HeartEntity entity = HistoryProxyRegistry.getHeartProxy().getLatest();
            if (entity != null) {
                entries.add(entity);
                // Re-sorting puts the appended reading in order among the stored ones, since
                // HeartView joins points in list order.
                Collections.sort(entries, proxy.getSortComparator());
                minValue = Math.min(minValue, entity.getHeartbeat());
                maxValue = Math.max(maxValue, entity.getHeartbeat());
            }
        }

        long startTime = getDay();
        long endTime = 86400000L + getDay();
        startTimeText.setText(DateUtils.formatMillis(startTime, "HH:mm"));
        // Subtracting one millisecond keeps the end label inside the day, so it shows 23:59 rather
        // than the next midnight's 00:00.
        endTimeText.setText(DateUtils.formatMillis(endTime - 1, "HH:mm"));

        // An all-zero summary means there are no readings, so the chart falls back to a range from
        // zero to the chart's default max.
        if (minValue == 0 && maxValue == 0) {
            chartHelper.reset(0f, dataHelper.getDefaultMax());
        } else if (minValue == maxValue) {
            chartHelper.initRange(0f, maxValue);
        } else {
            chartHelper.initRange(minValue, maxValue);
        }
        // The range is read back from the controller rather than taken from minValue and maxValue.
        // HeartView requires min to be strictly below max.
        heartView.setData(entries, (int) chartHelper.getMin(), (int) chartHelper.getMax(), startTime, endTime);
    }

    public void onEventMainThread(EventMessage msg) {
        // Only this message code triggers a reload, and only while today is shown. The day's data
        // is fetched from the proxy and fed through the same onDataLoaded path.
        if (msg.what == 313) {
            if (isToday()) {
                onDataLoaded(proxy.getDayData(null, getDay()));
            }
        }
    }
}
