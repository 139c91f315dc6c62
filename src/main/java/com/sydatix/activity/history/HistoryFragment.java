/*
 * Shows a horizontally scrolling bar chart of half-hour history entries pulled through a
 * HistoryProxy. A bar asking for its height goes through getOffset, which loads the whole day into
 * dataCache on a miss. Tapping a bar opens ValuePopup with formatted values; scrolling, hiding,
 * pausing or a refresh dismisses it. When scrolling settles, onIdle reports the centered bar's
 * time range to HistoryActivity, and onRangeChanged selects the bar for a range coming back.
 * onResume registers with the proxy and timers, and onPause undoes that and clears the cache.
 */
package com.sydatix.activity.history;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GalleryPlus;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.IdleRecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cymetro.common.util.BundleUtils;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.LogUtils;
import com.cymetro.common.util.SpannableBuilder;
import com.sydatix.R;
import com.sydatix.activity.history.chart.DevSportChart;
import com.sydatix.activity.history.chart.HistoryChart;
import com.sydatix.datamanager.control.historyproxy.HistoryProxy;
import com.sydatix.datamanager.control.historyproxy.HistoryScrollListener;
import com.sydatix.datamanager.history.HistoryTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HistoryFragment<DATA extends HistoryTypes.HistoryEntity> extends RangeObserverFragment implements
        GalleryPlus.ItemListener, IdleRecyclerView.OnIdleListener, HistoryTypes.HistoryChangeListener {

    /**
     * Argument key for the value index passed to createDataHolder; a missing argument means 0.
     */
    public static String SHOW_ARG_KEY = "show";

    /**
     * Maps bar positions to half-hour times and back; onIdle moves its index to the centered bar.
     */
    protected PageIndexCalculator timeline = new PageIndexCalculator(ChartPeriod.HOUR_HALF);
    HistoryFragment<DATA>.ValuePopup popup;

    /*视图*/
    BarView barView;
    private UnitFormatter formatter;

    /*数据*/
    HistoryChart<DATA> dataProvider;
    /**
     * Second value index shown in the popup; a negative value shows only the first value.
     */
    private int selectedIndex = 0;
    private Handler handler = new Handler();
    /**
     * Keyed by half-hour slot start in millis; emptyData marks slots with no entry.
     */
    private Map<Long, DATA> dataCache = new HashMap<>();
    PagerRefresher refreshTask = new HideBarTask(this);
    private Runnable refreshRunnable = new RefreshRunnable(this);

    protected HistoryProxy<DATA, ?> dataProxy;
    /**
     * Stored for slots that have no entry, so those lookups return a non-null item.
     */
    private final DATA emptyData;

    public HistoryFragment(HistoryProxy proxy, int index, DATA emptyData) {
        dataProxy = proxy;
        this.selectedIndex = index;
        this.emptyData = emptyData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the value part gets a size; zero ids for the colors and the unit size mean no span
        // of that kind.
        formatter = new UnitFormatter(getActivity(), R.dimen.sp_normal, 0, 0, 0);
        // The show argument must be an Integer, as it is cast before unboxing.
        dataProvider = createDataHolder((Integer) BundleUtils.get(getArguments(), SHOW_ARG_KEY, (Object) Integer.valueOf(0)));
        barView = new BarView(getActivity());
        setupBarView(barView);
        popup = new ValuePopup();
        return barView;
    }

    abstract protected HistoryChart<DATA> createDataHolder(int showValueIndex);

    protected void setupBarView(final BarView barView) {
        /*构造数据相关*/
        ChartConfigurator.configure(dataProvider.getChartType(), barView.getLineController());
        // The line controller's vertical scale runs from 0 to the provider's maximum.
        barView.getLineController().reset(0.0F, dataProvider.getMaxValue());
        barView.setUiCallback(new BarView.UiCallback() {
            @Override
            public float getOffset(BarChart.BarViewHolder holder, int position) {
                // holder.hashCode() is passed down to the proxy as the request source; the popup
                // passes null instead.
                DATA data = loadItemAt(holder.hashCode(), position);
                float value = dataProvider.getValue(data, dataProvider.getCurrentIndex(), 1).floatValue();
                // 重新设置小弹框的值
                if (popup.isShowing() &&
                        popup.selectedPosition == position &&
                        value != popup.lastValue) {
                    // The popup on this bar is refreshed through a posted runnable rather than
                    // inside this callback, and only when the value changed.
                    popup.scheduleShow(holder.barView, position);
                }
                return value;
            }

            // Offset that centers the child in the parent, e.g. a parent of 1080 and a child of 60
            // give 510.
            @Override
            public int computeIndex(int parentWidth, int childWidth) {
                // 居中显示
                return parentWidth / 2 - childWidth / 2;
            }

            @Override
            public void onChanged() {
                // After a data change the range is re-reported, then the delegate range is reset
                // to 0 through the current maximum.
                onIdle();
                barView.getDelegate().setRange(0.0F, dataProvider.getMaxValue());

            }
        });
        barView.setItemListener(this);
        barView.setScrollToItemMid(false);
        // The initial range comes from the provider for the timeline's granularity; onChanged
        // later replaces it.
        barView.getDelegate().setRange(dataProvider.getRangeStart(timeline.getGranularity()), dataProvider.getRangeEnd(timeline.getGranularity()));
        barView.getDelegate().setTimeUnit(ChartPeriod.HOUR_HALF);
        barView.getDelegate().setBackgroundResId(R.drawable.selector_bar_color_gray_green);
        barView.setIvMark(View.GONE);
        barView.setClearSelectWhenNotifyChang(false);
        barView.addScrollListener(new HistoryScrollListener(dataProxy));
        // 滚动时隐藏弹框
        barView.addScrollListener(new ScrollDismissListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drag layout is searched from the root view and may be absent.
        HistoryDragLayout dl = (HistoryDragLayout) getView().getRootView().findViewById(R.id.draggable_layout);
        if (dl != null) {
            dl.addListener(new DragStateListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTask.register(getActivity());
        // Schedules one refresh at the time the timeline gives for position -1; it is removed
        // again in onPause.
        handler.postDelayed(refreshRunnable, timeline.getGranularity().getTimeAt(-1) - DateUtils.currentMillis());
        dataProxy.registerObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        dataProxy.unregisterObserver(this);
        handler.removeCallbacks(refreshRunnable);
        refreshTask.unregister(getActivity());
        // Dropping the cache on pause makes bars reload from the proxy after resume.
        dataCache.clear();
        popup.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    private DATA loadItemAt(Integer holderId, int position) {
        // On a miss the whole day holding the slot is loaded, then the cache is read again; the
        // result is still null when the day has no data or the slot lies after its last entry.
        long time = timeline.getGranularity().getTimeAt(position);
        DATA data = dataCache.get(time);
        if (data == null) {
            long startTime = DateUtils.startOfDayMillis(time);
            loadDayData(holderId, startTime);
            data = dataCache.get(time);
        }
        return data;
    }

    /**
     * 简单处理，必须提供所有数据，否则会出现空指针
     */
    private void loadDayData(Integer from, long startTime) {
        // Walks the half-hour slots of the day and the filtered entries side by side, which needs
        // the entries in ascending time order.
        List<DATA> original = dataProxy.getDayData(from, startTime);
        List<DATA> dayData = filterData(original);
        // An empty day caches nothing, so lookups for it stay null.
        if (dayData.size() <= 0) return;

        int index = 0;
        long i = startTime;
        // Example with entries at S and S+1h: S is cached, S+30m gets emptyData, S+1h is cached,
        // and the loop ends with no later slots cached.
        while (i < 86400000L + startTime && index < dayData.size()) {
            // 只有时间相等才添加到缓存中，否则其他的都算是空的~~~
            DATA tmp = dayData.get(index);
            if (i == tmp.getTime().getMillis()) {
                dataCache.put(i, tmp);
                i += ChartPeriod.HOUR_HALF.getStepMillis();
                index += 1;
            } else if (i < tmp.getTime().getMillis()) {
                dataCache.put(i, emptyData);
                i += ChartPeriod.HOUR_HALF.getStepMillis();
            } else {
                // An entry earlier than the current slot, or off the half-hour grid, is passed
                // over.
                index += 1;
            }
        }
    }

    // 用于过滤查询的数据
    protected List<DATA> filterData(List<DATA> original) {
        // Subclass hook; the default keeps the proxy's list as is.
        return original;
    }

    @Override
    public void onHistoryChanged(HistoryProxy proxy, Long[] days) {
        for (Long dayTime : days) {
            // 移除该日缓存的数据
            for (long time = dayTime; time < dayTime + 86400000L; time += ChartPeriod.HOUR_HALF.getStepMillis()) {
                // Every half-hour slot of the changed day is dropped so the next bind reloads it.
                dataCache.remove(time);
            }
            int startIndex = timeline.getGranularity().indexOf(dayTime);
            int endIndex = timeline.getGranularity().indexOf(dayTime + 86400000L);
            LogUtils.pThreadPool(endIndex, startIndex);
            barView.notifyItemRangeChanged(endIndex, startIndex - endIndex);
        }
    }

    @Override
    public void onIdle() {
        // 请求中间位置的时间范围
        if (getActivity() instanceof HistoryActivity) {
            // Only done inside HistoryActivity; the centered bar's range is sent to it with this
            // fragment as the source.
            int index = barView.getCenterPosition();
            timeline.setIndex(index);
            long[] range = timeline.getGranularity().getRangeAt(index);
            ((HistoryActivity) getActivity()).bindViews().setRangeAndNotify(this, range[0], range[1]);
        }
    }

    @Override
    public void onRangeChanged(long start, long end, boolean fromUser) {
        // 实际上就是给selected设置值而已
        int index = timeline.findPageIndex(start, end);
        // A range with no matching page selects position 0.
        index = index < 0 ? 0 : index;
        barView.selectItem(index, fromUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // 在碎片隐藏时，隐藏弹框
        popup.dismiss();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int index) {
        // The popup is anchored below the bar's y_bar child.
        popup.showAtPosition(view.findViewById(R.id.y_bar), index);
    }

    @Override
    public boolean onItemSelected(RecyclerView recyclerView, View view, int i) {
        // 此处无反应
        return false;
    }

    /**
     * Remembers the position and value it last showed, which getOffset compares to redraw the
     * popup when the bar's value changes; dismissing clears the bar selection.
     */
    class ValuePopup extends HistoryBarDetailPopup implements PopupWindow.OnDismissListener {
        /**
         * -1 until the first show.
         */
        int selectedPosition = -1;
        float lastValue = 0;
        /** True while the popup is being shown: showing it may scroll a bar at the edge into view. */
        boolean opening;

        public ValuePopup() {
            super(getActivity());
            setOnDismissListener(this);
        }

        public void scheduleShow(final View anchor, final int argument) {
            Runnable bar = new BarClickRunnable(this, anchor, argument);
            handler.post(bar);
        }

        public void showAtPosition(final View alignView, int alignPosition) {
            // Dismissing first fires onDismiss, clearing the selection, before the new position is
            // selected below.
            if (isShowing()) {
                dismiss();
            }
            DATA data = loadItemAt(null, alignPosition);
            float value = dataProvider.getValue(data, dataProvider.getCurrentIndex(), 1).floatValue();
            SpannableStringBuilder builder = buildValueText(alignPosition, data);
            selectedPosition = alignPosition;
            lastValue = value;
            barView.setItemSelected(alignPosition);
            setValueText(builder);
            // 在某个view的下方展示
            opening = true;
            // opening is true only during this call, which ScrollDismissListener checks.
            showAsDropDown(alignView);
            opening = false;
        }

        private SpannableStringBuilder buildValueText(int position, DATA data) {
            // The first line is the value at the provider's current index.
            SpannableBuilder b = new SpannableBuilder().append(dataProvider.formatValue(data, dataProvider.getCurrentIndex(), formatter, 1));
            // A second line for selectedIndex follows only when it is not negative and the chart
            // is not a DevSportChart of subtype 2.
            if (selectedIndex >= 0) {
                // 子类型为2的运动图表不显示第二个值
                if (dataProvider instanceof DevSportChart &&
                        dataProvider.getSubtype() == 2) {
                    // Do nothing
                } else {
                    b.append("\n");
                    b.append(dataProvider.formatValue(data, dataProvider.getDisplayIndex(selectedIndex), formatter, 1));
                }
            }
            return b.getBuilder();
        }

        @Override
        public void onDismiss() {
            // Clears the highlighted bar whenever the popup closes, for any reason.
            barView.setItemSelected(-1);
        }
    }
}
