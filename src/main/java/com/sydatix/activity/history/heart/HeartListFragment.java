/*
 * Lists heart-rate history with one row per day, each row holding a small HeartView curve, and
 * shows a period header on the last day of each period. The nested adapter maps row positions to
 * day start times through dayUnit, and to their enclosing period through weekUnit. The list and
 * the history activity stay in step: tapping a row sets the activity's range to that day, an
 * outside range change scrolls the list, and data-change callbacks rebind the affected rows.
 * Observers are registered in onResume and removed in onPause.
 */
package com.sydatix.activity.history.heart;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerViewPlus;
import android.support.v7.widget.SmoothScrollLinearLayoutManager;
import android.support.v7.widget.ColorDividerDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.HistoryActivity;
import com.sydatix.activity.history.PagerRefresher;
import com.sydatix.activity.history.RangeObserverFragment;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.history.chart.HeartRateChart;
import com.sydatix.activity.history.chart.HistoryChart;
import com.sydatix.datamanager.control.historyproxy.HistoryProxy;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.entity.RangeSummary;
import com.sydatix.datamanager.history.HistoryTypes;

import java.util.List;

public class HeartListFragment extends RangeObserverFragment implements AdapterView.OnItemClickListener,
        HistoryTypes.HistoryChangeListener {

    /**
     * This refresher redraws the whole adapter and is active only between onResume and onPause,
     * after onCreateView has set the adapter.
     */
    private PagerRefresher dataListener = new AdapterRefreshListener(this);
    private RecyclerViewPlus recyclerView;
    private SmoothScrollLinearLayoutManager layoutManager;
    /**
     * Package-visible so the refresher and the scroll-end listener can reach it.
     */
    HeartAdapter adapter;
    private HistoryChart heartHelper = new HeartRateChart();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_heart_list, container, false);
        recyclerView = (RecyclerViewPlus) view.findViewById(R.id.recycler_view);
        layoutManager = new SmoothScrollLinearLayoutManager(getActivity());
        layoutManager.setDuration(101);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HeartAdapter();
        recyclerView.setAdapter(adapter);
        ColorDividerDecoration itemDecoration = new ColorDividerDecoration(getContext(), R.color.gray_8f);
        recyclerView.addItemDecoration(itemDecoration);
        // On touch-down it asks the parent views not to intercept, so enclosing views do not take
        // over the list's gesture.
        recyclerView.setOnDispatchTouchListener(new ListTouchListener(this));
        recyclerView.addOnScrollListener(new ScrollEndListener(this));
        recyclerView.setMustCallOnScrolledInLayout(true);
        return view;
    }

    final HistoryActivity getHistoryActivity() {
        return ((HistoryActivity) getActivity());
    }

    /**
     * Maps the first visible day row to its start time, then to the index of the weekUnit period
     * that contains it.
     */
    final int getCurrentPosition() {
        int position = layoutManager.findFirstVisibleItemPosition();
        long dayStart = adapter.dayUnit.getTime(position);
        return adapter.weekUnit.getPosition(dayStart);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's day bounds become the activity's range, and then the period selector is
        // synced.
        getHistoryActivity().bindViews().setRangeSilently(adapter.dayUnit.getStartTime(position),
                adapter.dayUnit.getEndTime(position));
        getHistoryActivity().syncPeriodRadio(true);
    }

    /**
     * Changing the period changes which rows carry headers and how the current position is looked
     * up, so every row is rebound.
     */
    public void setRange(ChartPeriod period) {
        adapter.weekUnit = period;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        dataListener.register(getActivity());
        HistoryProxyRegistry.getHeartProxy().registerObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HistoryProxyRegistry.getHeartProxy().unregisterObserver(this);
        dataListener.unregister(getActivity());
    }

    @Override
    public void onHistoryChanged(HistoryProxy proxy, Long[] days) {
        // Each changed day start maps to exactly one row position, and only that row is rebound.
        for (long day : days) {
            adapter.notifyItemChanged(adapter.dayUnit.getPosition(day));
        }
    }

    @Override
    public void onRangeChanged(long start, long end, boolean smooth) {
        // The list scrolls only when the new range starts in a different period from the first
        // visible row. Ranges inside the current period leave the list where it is.
        int current = getCurrentPosition();
        int target = adapter.weekUnit.getPosition(start);
        if (current != target) {
            // scroll to the last day of the target period
            long periodEnd = adapter.weekUnit.getEndTime(target);
            // The period end is exclusive, so end minus 1 ms falls in its last day. That day's row
            // carries the header, and scrolling it to the top shows the header first.
            int dayPosition = adapter.dayUnit.getPosition(periodEnd - 1L);
            if (smooth) {
                recyclerView.smoothScrollToPosition(dayPosition);
            } else {
                recyclerView.scrollToPositionOffset(dayPosition, 0);
            }
        }
    }


    /**
     * Supplies one row per dayUnit entry, while weekUnit decides which rows carry the period
     * header.
     */
    class HeartAdapter extends RecyclerView.Adapter {
        ChartPeriod weekUnit = ChartPeriod.WEEK;
        ChartPeriod dayUnit = ChartPeriod.DAY;
        private UnitFormatter textDecoration;

        private HeartAdapter() {
            textDecoration = new UnitFormatter(getActivity(), 0, 0, R.dimen.sp_normal, 0);
        }

        HeartListFragment getFragment() {
            return HeartListFragment.this;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HeartViewHolder) holder, position);
        }

        public HeartViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heart_list, parent, false);
            HeartViewHolder holder = new HeartViewHolder(view);
            // The listener keeps the holder rather than a position, so it reads the current
            // adapter position when the click happens.
            holder.contentView.setOnClickListener(new ItemClickListener(this, holder));
            return holder;
        }

        public void bindHolder(HeartViewHolder holder, int position) {
            long dayStart = dayUnit.getTime(position);
            int weekPosition = weekUnit.getPosition(dayStart);
            // A row is a header when its day is the last day of its period, that is, when the
            // period end minus one day's duration equals this day's start. For example, a period
            // ending at day D+7 puts its header on the row for D+6.
            boolean isHead = weekUnit.getEndTime(weekPosition) - dayUnit.getDuration() == dayStart;
            holder.itemView.setTag(R.id.show_head, isHead);
            Object onlyHead = holder.itemView.getTag(R.id.only_show_head);
            // The pinned holder tagged only_show_head always shows the header and hides its day
            // content. It returns before any data is loaded.
            if ((onlyHead instanceof Boolean && (Boolean) onlyHead) || isHead) {
                holder.summaryLayout.setVisibility(View.VISIBLE);
                holder.headText.setText(weekUnit.getLabel(weekPosition).replace('\n', '-'));
                if (onlyHead instanceof Boolean && (Boolean) onlyHead) {
                    holder.contentView.setVisibility(View.GONE);
                    return;
                }
            } else {
                holder.summaryLayout.setVisibility(View.GONE);
            }
            List<HeartEntity> entries = HistoryProxyRegistry.getHeartProxy().getDayData(holder.hashCode(), dayStart);
            RangeSummary stat = (RangeSummary) HistoryProxyRegistry.getHeartProxy().getDaySummary(holder.hashCode(), dayStart);
            int minValue = stat.getMinValue();
            int maxValue = stat.getMaxValue();
            // An equal min and max would fail HeartView's min < max check, so the range becomes
            // zero up to that value, or zero up to the chart's default max when both are zero. For
            // example, 72 and 72 become 0 and 72.
            if (minValue == maxValue) {
                minValue = 0;
                maxValue = maxValue == 0 ? (int) heartHelper.getDefaultMax() : maxValue;
            }
            // The x axis spans exactly 24 hours from the row's day start.
            holder.heartView.setData(entries, minValue, maxValue, dayStart, 86400000L + dayStart);
            holder.timeText.setText(dayUnit.getLabel(position));
            holder.heartText.setText(textDecoration.formatBmp(stat.getRatio()));
            // The empty marker is shown when the day has no entries, in which case HeartView draws
            // nothing.
            holder.emptyView.setVisibility(entries.size() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return dayUnit.getCount();
        }

    }

    /**
     * Holds the views of one row. The pinned header holder is built from the same layout.
     */
    static class HeartViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView timeText;
        TextView heartText;
        HeartView heartView;
        View summaryLayout;
        TextView headText;
        View emptyView;

        public HeartViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.content_layout);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            heartText = (TextView) view.findViewById(R.id.tv_heart);
            heartView = (HeartView) view.findViewById(R.id.heart_view);
            summaryLayout = view.findViewById(R.id.summary_layout);
            headText = (TextView) view.findViewById(R.id.tv_head);
            emptyView = view.findViewById(R.id.empty_view);
        }
    }
}
