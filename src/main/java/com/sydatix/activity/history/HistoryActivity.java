/*
 * Shows the history of one kind of record, chosen by the "class" intent extra. The screen has a
 * day page held in a fragment, a scrolling bar chart for the week and month periods, a summary
 * header and a detail grid. The selected time span lives in mTimeRange; the arrows, the period
 * radio buttons and the chart bars all change it, and its observers (this activity,
 * ChartController and the day fragment) redraw the label, the summary and the chart selection.
 * onCreate must set the chart type, the proxy and ChartController before onStart checks the day
 * button, because that check runs onCheckedChanged, which uses all three.
 */
package com.sydatix.activity.history;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GalleryPlus;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.ui.view.ViewHolder;
import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.cymetro.common.util.BitmapUtils;
import com.cymetro.common.util.BundleBuilder;
import com.cymetro.common.util.BundleUtils;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.LogUtils;
import com.cymetro.common.util.ToastUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.chart.DevSportChart;
import com.sydatix.activity.history.chart.GpsSectionChart;
import com.sydatix.activity.history.chart.HeartRateChart;
import com.sydatix.activity.history.chart.HistoryChart;
import com.sydatix.activity.history.chart.NfcChart;
import com.sydatix.activity.history.chart.SleepChart;
import com.sydatix.activity.history.chart.WeightHistoryChart;
import com.sydatix.activity.history.chart.WorkoutChart;
import com.sydatix.activity.history.gps.GpsHistoryFragment;
import com.sydatix.activity.history.heart.HeartFragment;
import com.sydatix.activity.history.mix.MixSportDayBarFragment;
import com.sydatix.activity.history.mix.MixSportSummaryFragment;
import com.sydatix.activity.history.nfc.NFCCardListFragment;
import com.sydatix.activity.history.sleep.SleepHistoryFragment;
import com.sydatix.activity.history.weigh.WeightHistoryFragment;
import com.sydatix.activity.share.ShareActivity;
import com.sydatix.datamanager.control.historyproxy.HeartHistoryProxy;
import com.sydatix.datamanager.control.historyproxy.HistoryProxy;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.HistoryScrollListener;
import com.sydatix.datamanager.control.historyproxy.UploadService;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.GpsSection;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.datamanager.entity.NFCEntity;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.thirdparty.qq.QqAuth;
import com.sydatix.util.DebugLog;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.TintImageView;

import java.io.File;
import java.util.TreeSet;

public class HistoryActivity extends BeaconActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, HistoryRangeSubject.RangeObserver, HistoryTypes.HistoryChangeListener {

    HistoryDragLayout dragLayout;
    BarView barChartView;

    private GridView gridView;
    private DetailAdapter detailAdapter;
    private RadioGroup periodGroup;
    private TextView titleView2;
    private TextView valueView;
    private ImageView iconView;
    private TextView timeView;
    private TintImageView leftArrow;
    private TintImageView rightArrow;
    private ChartController chartController;

    /**
     * EXTRA_SHOW is read only for K3DevSport and is passed to DevSportChart and its fragment;
     * EXTRA_DAY is a time in milliseconds used only to place the first range, and it defaults to
     * ChartPeriod.DAY.millisOf(0).
     */
    public static String EXTRA_SHOW = "show";
    public static String EXTRA_DAY = "day";
    public static int DEFAULT_SHOW = 0;

    /**
     * Stays null until onStart checks the day button; share tests for that, and the period
     * switches below depend on it being set.
     */
    private ChartPeriod mCurTimeEnum;
    HistoryChart historyType;
    HistoryProxy dataProxy;
    /**
     * Starts with start and end both 0, which onCheckedChanged treats as a range that has not been
     * set yet.
     */
    private HistoryRangeSubject mTimeRange = new HistoryRangeSubject();
    /**
     * Read only on the first period selection, to find which span the first range covers.
     */
    private long currentTime;
    private int showValue;
    private HistoryPageListenerBase lifecycleObserver = new HistoryEnableListener(this);
    /**
     * onStart runs again after each stop, so this keeps the observer registration and the reset to
     * the day period to the first start; returning to the screen keeps the chosen period and
     * range.
     */
    private boolean firstStart = true;
    private TextView completedPercentView;
    private ProgressBar goalProgressBar;
    /**
     * The day-page fragment, shown only while the DAY period is selected and hidden for WEEK and
     * MONTH.
     */
    private RangeObserverFragment rangeFragment;
    private HistoryRangeSubject.RangeObserver currentObserver;
    /**
     * Set once the strip slide is started from the share button, so repeated taps do not add more
     * HistoryPanelListener instances.
     */
    boolean animating = false;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_history);
        setTitle("Steps");
        setTitleBarColor(getResources().getColor(R.color.bg_gray));
        setRightImageIcon(R.drawable.ico_share);
        showRightImageButton();
        initViews();

        detailAdapter = new DetailAdapter();
        gridView.setAdapter(detailAdapter);

        // The record class picks the chart, the fragment and the data proxy; without the extra,
        // step history (K3DevSport) is shown.
        Class dataClass = BundleUtils.get(getIntent().getExtras(), "class", K3DevSport.class);
        // 默认显示今天的
        currentTime = getIntent().getLongExtra(EXTRA_DAY, ChartPeriod.DAY.millisOf(0));
        showValue = DEFAULT_SHOW;

        Class fragmentClass;
        Bundle bundle;
        // Step history gets its own fragment and receives EXTRA_SHOW; every other type hosts its
        // page inside HistoryPagerFragment, which is given the fragment class under "class".
        if (K3DevSport.class.equals(dataClass)) {
            showValue = getIntent().getIntExtra(EXTRA_SHOW, DEFAULT_SHOW);
            historyType = new DevSportChart(showValue);
            fragmentClass = SportDeltaHistoryFragment.class;
            bundle = new BundleBuilder().put(HistoryFragment.SHOW_ARG_KEY, showValue).build();
        } else if (GpsSection.class.equals(dataClass)) {
            historyType = new GpsSectionChart();
            fragmentClass = HistoryPagerFragment.class;
            bundle = new BundleBuilder().put("class", GpsHistoryFragment.class).build();
        } else if (WeightData.class.equals(dataClass)) {
            historyType = new WeightHistoryChart();
            fragmentClass = HistoryPagerFragment.class;
            bundle = new BundleBuilder().put("class", WeightHistoryFragment.class).build();
        } else if (K3SleepSummary.class.equals(dataClass)) {
            historyType = new SleepChart();
            fragmentClass = HistoryPagerFragment.class;
            bundle = new BundleBuilder().put("class", SleepHistoryFragment.class).build();
        } else if (MixSportData.class.equals(dataClass)) {
            historyType = new WorkoutChart();
            fragmentClass = HistoryPagerFragment.class;
            // A per-sport tile passes its sport: its day page shows that sport's sessions as bars.
            int sportType = getIntent().getIntExtra("mix_sport_type", -1);
            // A negative value, which is also the default when the extra is absent, selects the
            // summary fragment instead of the per-sport bars.
            bundle = sportType < 0 ? new BundleBuilder().put("class", MixSportSummaryFragment.class).build()
                    : new BundleBuilder().put("class", MixSportDayBarFragment.class)
                    .put("args", new BundleBuilder().put("sportType", sportType).build()).build();
        } else if (HeartEntity.class.equals(dataClass)) {
            historyType = new HeartRateChart();
            fragmentClass = HistoryPagerFragment.class;
            bundle = new BundleBuilder().put("class", HeartFragment.class).build();
        } else if (NFCEntity.class.equals(dataClass)) {
            historyType = new NfcChart();
            fragmentClass = HistoryPagerFragment.class;
            bundle = new BundleBuilder().put("class", NFCCardListFragment.class).build();
        } else {
            // Any other class ends here, before a chart or proxy could be left unset.
            throw new RuntimeException("未知类型：" + dataClass.getName());
        }

        dataProxy = HistoryProxyRegistry.getProxy(dataClass);

        // After recreation the fragment manager has already restored the fragment under the
        // "fragment" tag, so a new one is added only when none is found; adding it again would
        // stack two day pages.
        rangeFragment = (RangeObserverFragment) getSupportFragmentManager().findFragmentByTag("fragment");
        if (rangeFragment == null) {
            rangeFragment = (RangeObserverFragment) Fragment.instantiate(this, fragmentClass.getName(), bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container_layout, rangeFragment, "fragment").commit();
        }

        iconView.setImageResource(historyType.getIconRes());
        // ChartController registers itself with mTimeRange and configures the bar view from
        // historyType and dataProxy, so it must be built after both are set.
        chartController = new ChartController(barChartView);
        setTitle(historyType.getTitle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checking the day button fires onCheckedChanged, which sets the period and the first
        // range and then notifies the observers; the activity registers just before, so it is
        // among them.
        if (firstStart) {
            mTimeRange.registerObserver(this);
            periodGroup.check(R.id.rb_day);
            firstStart = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data-change callbacks are taken only between onResume and onPause, and onPause removes
        // them in reverse order.
        lifecycleObserver.attach(this);
        dataProxy.registerObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dataProxy.unregisterObserver(this);
        lifecycleObserver.detach(this);
    }

    @Override
    public void onHistoryChanged(HistoryProxy proxy, Long[] starts) {
        // The summary is reloaded at most once, and only if a changed day falls in the range (the
        // day view narrows it to a half-hour slot: its day counts). The chart is told about every
        // change regardless.
        for (Long day : starts) {
            if (day >= ChartPeriod.DAY.startOf(mTimeRange.getRangeStart()) && day < mTimeRange.getRangeEnd()) {
                refreshSummary(getDataForTime(mTimeRange.getRangeStart()));
                break;
            }
        }
        chartController.onHistoryChanged(proxy, starts);
    }

    private void initViews() {
        dragLayout = (HistoryDragLayout) findViewById(R.id.draggable_layout);
        dragLayout.addListener(new HistoryDragProgressListener(this));

        barChartView = (BarView) findViewById(R.id.bar_chart_view);
        gridView = (GridView) findViewById(R.id.gv_detail_data);

        periodGroup = (RadioGroup) findViewById(R.id.rg_day_week_month);
        ViewGroup topLayout = (ViewGroup) findViewById(R.id.top_layout);
        titleView2 = (TextView) findViewById(R.id.tv_title);
        valueView = (TextView) findViewById(R.id.tv_value);
        iconView = (ImageView) findViewById(R.id.iv_ico);

        ViewGroup navigationGroup = (ViewGroup) findViewById(R.id.navigation_layout);
        timeView = (TextView) findViewById(R.id.tv_time);
        leftArrow = (TintImageView) findView(R.id.iv_left_arrow);
        rightArrow = (TintImageView) findView(R.id.iv_right_arrow);
        // An arrow whose state_enabled is false is tinted with colour 0, which is fully
        // transparent, and any other state with the theme skin colour, so a disabled arrow
        // vanishes instead of turning grey.
        ColorStateList arrowColorList = new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, new int[0]}, new int[]{0, DrawableHelper.getThemeSkinColor(this)});
        leftArrow.setTintList(arrowColorList);
        rightArrow.setTintList(arrowColorList);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        findViewById(R.id.iv_edit).setOnClickListener(this);

        ViewGroup bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
        completedPercentView = (TextView) findViewById(R.id.tv_completed_percent_bottom);
        goalProgressBar = (ProgressBar) findViewById(R.id.proBar_goal);

        ((RadioButton) findViewById(R.id.rb_day)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.rb_week)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.rb_month)).setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching buttons also fires an unchecked callback for the button being cleared; only
        // the newly checked one is handled.
        if (isChecked) {
            boolean fragmentVisible = false;
            switch (buttonView.getId()) {
                case R.id.rb_day:
                    mCurTimeEnum = ChartPeriod.DAY;
                    fragmentVisible = true;
                    currentObserver = rangeFragment;
                    break;
                // WEEK shows one bar per day and MONTH one bar per week, so the chart's
                // granularity is one step finer than the period; DAY hides the chart and shows the
                // fragment.
                case R.id.rb_week:
                    mCurTimeEnum = ChartPeriod.WEEK;
                    currentObserver = chartController;
                    chartController.slideToDay(historyType.getInitialOffset());
                    break;
                case R.id.rb_month:
                    mCurTimeEnum = ChartPeriod.MONTH;
                    currentObserver = chartController;
                    chartController.slideToWeek(historyType.getInitialOffset());
                    break;
            }
            showFragment(fragmentVisible);
            barChartView.setVisibility(fragmentVisible ? View.GONE : View.VISIBLE);
            // The chart type maps the period to a drag-layout show mode; the layout only re-lays
            // itself out when that mode changes.
            dragLayout.setShowMode(historyType.getUnitIndex(mCurTimeEnum));
            // Both bounds are 0 only on the first selection; the range then becomes the span of
            // the chosen period that contains currentTime. Later switches keep the existing range,
            // for example the one onItemClick sets just before it changes the button.
            if (mTimeRange.getRangeStart() == 0 && mTimeRange.getRangeEnd() == 0) {
                int index = mCurTimeEnum.indexOf(currentTime);
                mTimeRange.setRangeSilently(mCurTimeEnum.startOfIndex(index), mCurTimeEnum.endOfIndex(index));
            }
            onTimeEnumChanged(mCurTimeEnum);
            // Observers are notified even when the range is unchanged, so that the view just made
            // visible, fragment or chart, picks up the current span.
            mTimeRange.notifyRangeChanged(null, false);
        }
    }

    /**
     * Empty hook run on each period change, just before observers are notified.
     */
    protected void onTimeEnumChanged(ChartPeriod period) {
    }

    /**
     * Executing pending transactions right after the commit makes the hidden state current before
     * notifyRangeChanged runs; a request that matches the current state does nothing.
     */
    private void showFragment(boolean isVisible) {
        boolean hidden = rangeFragment.isHidden();
        if (hidden && isVisible) {
            getSupportFragmentManager().beginTransaction().show(rangeFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        } else if (!hidden && !isVisible) {
            getSupportFragmentManager().beginTransaction().hide(rangeFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left_arrow:
                long arg = mTimeRange.getRangeStart();
                // Period indexes count back from the newest span at 0, so the left arrow goes to
                // index + 1 (older) and the right arrow to index - 1 (newer). For example, on the
                // day period at index 0, a left tap moves to index 1, the day before, and notifies
                // with a null source.
                int previous = mCurTimeEnum.indexOf(arg) + 1;
                long[] range = mCurTimeEnum.rangeOf(previous);
                mTimeRange.setRangeAndNotify(null, range[0], range[1]);
                break;
            case R.id.iv_right_arrow:
                arg = mTimeRange.getRangeStart();
                previous = mCurTimeEnum.indexOf(arg) - 1;
                range = mCurTimeEnum.rangeOf(previous);
                mTimeRange.setRangeAndNotify(null, range[0], range[1]);
                break;
        }
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {

            case R.id.iv_edit:
                showToastRes(R.string.edit);
                break;
        }
    }

    @Override
    protected void onRightImageClick() {
        // The chart counts as fully shown in show mode 1 or once the strip is at percent 1.0, and
        // only then is the screen shared; otherwise the strip is slid there first and a
        // HistoryPanelListener is attached to the drag layout.
        boolean showingChart = dragLayout.getShowMode() == 1 || dragLayout.getPercent() == 1.0f;
        if (showingChart) {
            share();
        } else {
            if (!animating) {
                animating = true;
                dragLayout.slideStrip(1.0f);
                dragLayout.addListener(new HistoryPanelListener(this));
            }
        }
    }

    final void share() {
        // detailAdapter.data stays null until the first summary refresh, so a share before then
        // only shows a toast.
        if (historyType == null || detailAdapter.data == null || mCurTimeEnum == null || mTimeRange == null) {
            ToastUtils.showMessageRes(R.string.ui_no_inited);
            return;
        }
        // The image is clip_layout captured over the white background colour; its file path is
        // handed to ShareActivity.
        File file = BitmapUtils.captureView(true, getResources().getColor(R.color.bg_white), findViewById(R.id.clip_layout));
        String path = file.getAbsolutePath();
        String city = SettingsStore.getInstance().getCity().getName();
        // Period labels may span two lines; newlines become '-' to give one-line text, as in the
        // on-screen label.
        String time = mCurTimeEnum.labelOf(mCurTimeEnum.indexOf(mTimeRange.getRangeStart())).replace('\n', '-');
        StringBuilder titles = new StringBuilder();
        // Builds "summary: value, title: value, ..." with ", " between entries and none after the
        // last; the summary part appears only if the chart type has one. Values use the same day
        // count as the screen.
        if (historyType.hasSummary()) {
            titles.append(historyType.getSummaryLabel()).append(": ").append(historyType.getValueText(detailAdapter.data, getDayCountInRange())).append(", ");
        }

        for (int i = 0; i < historyType.getItemCount(); i++) {
            titles.append(historyType.getItemTitle(i)).append(": ").append(historyType.getItemValue(detailAdapter.data, i, getDayCountInRange()));
            if (i != historyType.getItemCount() - 1) {
                titles.append(", ");
            }
        }

        String text = getString(R.string.share_format_with_time, city, time, titles.toString());

        DebugLog.p(text);
        ShareActivity.share(this, text, path);

    }

    /**
     * Steps one period level down. MONTH goes to WEEK, or straight to DAY when skipWeek is true,
     * by falling through into the WEEK case; WEEK goes to DAY; DAY stays. Checking a button runs
     * onCheckedChanged, which switches the view.
     */
    public void syncPeriodRadio(boolean skipWeek) {
        switch (mCurTimeEnum) {
            case MONTH:
                if (!skipWeek) {
                    periodGroup.check(R.id.rb_week);
                    break;
                }
            case WEEK:
                periodGroup.check(R.id.rb_day);
                break;
            default:
                break;
        }
    }

    /**
     * Hands out the shared range subject; ChartController registers with it through this.
     */
    public HistoryRangeSubject bindViews() {
        return mTimeRange;
    }

    @Deprecated
    public ChartController getChartController() {
        return chartController;
    }

    /**
     * Always true for the activity; ChartController instead reports whether its bar view is on
     * screen.
     */
    @Override
    public boolean isVisibleToUser() {
        return true;
    }

    @Override
    public void onRangeChanged(long start, long end, boolean fromTouch) {
        // Updates the period label and disables the right arrow at index 0 (newest) and the left
        // arrow at count() - 1 (oldest), then reloads the summary for the new start.
        int index = mCurTimeEnum.indexOf(start);
        timeView.setText(mCurTimeEnum.labelOf(index).replace('\n', '-'));
        rightArrow.setEnabled(index != 0);
        leftArrow.setEnabled(index != mCurTimeEnum.count() - 1);

        HistoryTypes.HistoryRecord historyRecord = getDataForTime(start);
        refreshSummary(historyRecord);
    }

    /**
     * In DAY and WEEK the selected span is a single day, so the day summary is read; in MONTH it
     * is a week. Either way the lookup key is the start of the span that contains time.
     */
    private HistoryTypes.HistoryRecord getDataForTime(long time) {
        HistoryTypes.HistoryRecord historyRecord = null;
        switch (mCurTimeEnum) {
            case DAY:
            case WEEK:
                historyRecord = dataProxy.getDaySummary(null, ChartPeriod.DAY.startOf(time));
                break;
            case MONTH:
                historyRecord = dataProxy.getWeekSummary(null, ChartPeriod.WEEK.startOf(time));
                break;
            default:
                throw new RuntimeException("未知错误: mCurTimeEnum" + mCurTimeEnum);
        }
        return historyRecord;
    }

    /**
     * Number of days the summary covers, passed to the chart type to scale values and goals: 1 for
     * a single selected day, and in MONTH the day count of the selected week as given by
     * ChartPeriod.WEEK.daysIn.
     */
    private int getDayCountInRange() {
        int dayCount;
        switch (mCurTimeEnum) {
            case DAY:
            case WEEK:
                dayCount = 1;
                break;
            case MONTH:
                long start = mTimeRange.getRangeStart();
                int index = ChartPeriod.WEEK.indexOf(start);
                dayCount = ChartPeriod.WEEK.daysIn(index);
                break;
            default:
                throw new RuntimeException("未知错误: mCurTimeEnum" + mCurTimeEnum);
        }
        return dayCount;
    }

    private void refreshSummary(HistoryTypes.HistoryRecord historyRecord) {
        // Logs a frame from the current call stack so the log shows where the refresh was
        // triggered from.
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        DebugLog.pHeart("刷新Summary", LogUtils.getLocation(element));
        // The adapter keeps the record, so the grid and share read the same data; the header title
        // and the bottom label get the same percent text.
        detailAdapter.data = historyRecord;
        int progress = historyType.getProgress(detailAdapter.data, getDayCountInRange());
        CharSequence percentText = historyType.getPercentText(detailAdapter.data, getDayCountInRange());
        titleView2.setText(percentText);
        valueView.setText(historyType.getValueText(detailAdapter.data, getDayCountInRange()));
        // 下方的刷新
        completedPercentView.setText(percentText);
        goalProgressBar.setProgress(progress);
        detailAdapter.notifyDataSetChanged();

        // A step record with a non-zero count is queued for upload while the QQ login is active.
        // The range runs from the record's start to 86,400,000 ms later (24 hours), and it is read
        // again from the sport proxy for the current user.
        if (historyRecord instanceof K3DevSport && ((K3DevSport) historyRecord).getStep() != 0 && QqAuth.getTencent().isLoggedIn()) {
            Class<K3DevSport> entityClass = K3DevSport.class;
            HistoryTime start = ((K3DevSport) historyRecord).getTime();
            HistoryTime end = start.plusMillis(86400000L);
            UploadService.enqueueUpload(entityClass, HistoryProxyRegistry.getSportProxy().getRangeSummary(App.currentUserId(), start, end));
        }
    }

    /**
     * Feeds the detail grid with one cell per item of historyType, or with no cells while no
     * record is loaded.
     */
    private class DetailAdapter extends ViewHolderAdapter<DetailViewHolder> {
        private HistoryTypes.HistoryRecord data;

        @Override
        public int getCount() {
            return data == null ? 0 : historyType.getItemCount();
        }

        @Override
        public DetailViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new DetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_detail_data, parent, false));
        }

        @Override
        public void bindViewHolder(DetailViewHolder holder, int position) {
            if (data != null) {
                holder.titleView.setText(historyType.getItemTitle(position));
                holder.dataView.setText(historyType.getItemValue(data, position, getDayCountInRange()));
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(historyType.getItemIcon(position), 0, 0, 0);
            }
        }
    }

    /**
     * Drives the week and month bar chart: taps and selections set mTimeRange, range changes move
     * the selection, and data changes scroll to the affected bars. It keeps one
     * PageIndexCalculator per bar granularity (day bars and week bars) and switches between them.
     */
    public class ChartController implements GalleryPlus.ItemListener, HistoryRangeSubject.RangeObserver, HistoryTypes.HistoryChangeListener {
        @Override
        public boolean isVisibleToUser() {
            return barChartView.isShown();
        }

        private PageIndexCalculator weekData;
        private PageIndexCalculator dayData;
        PageIndexCalculator currentData;

        public ChartController(BarView mBarChartView) {
            bindViews().registerObserver(this);
            barChartView.setUiCallback(new BarValueSource(this, HistoryActivity.this));
            barChartView.setItemListener(this);
            barChartView.setIvMark(View.GONE);
            barChartView.addScrollListener(new HistoryScrollListener(dataProxy));
            barChartView.setScrollToItemMid(true);
            ChartConfigurator.configure(historyType.getChartType(), barChartView.getLineController());
            dayData = new PageIndexCalculator(ChartPeriod.DAY);
            weekData = new PageIndexCalculator(ChartPeriod.WEEK);
            int barColor = R.drawable.selector_bar_color_gray_green;
            // Heart-rate history draws with transparent bars and a transparent bar background.
            if (dataProxy.getClass().equals(HeartHistoryProxy.class)) {
                barChartView.getDelegate().setTransparent(true);
                barColor = android.R.color.transparent;
            }
            // Starts on day bars; the month period switches to week bars through switchData.
            currentData = dayData;
            barChartView.getDelegate().setTimeUnit(currentData.getGranularity());
            barChartView.getDelegate().setBackgroundResId(barColor);
            barChartView.getDelegate().setBarSizeAndPadding(
                    historyType.getItemWidth(currentData.getGranularity()),
                    historyType.getOffset(currentData.getGranularity()));
        }

        // 用户点击
        @Override
        public void onItemClick(RecyclerView recyclerView, View view, int position) {
            DebugLog.pHistory("点击：" + position);

            // A tap silently sets the range to the tapped bar's span, then steps the period down
            // one level, so the new period's notification carries this span. For example, tapping
            // a week bar in MONTH selects that week and switches to WEEK, which shows its day
            // bars.
            mTimeRange.setRangeSilently(
                    currentData.getGranularity().startOfIndex(position),
                    currentData.getGranularity().endOfIndex(position));
            syncPeriodRadio(false);
        }

        // 条目被选中
        @Override
        public boolean onItemSelected(RecyclerView recyclerView, View view, int position) {
            DebugLog.pHistory("选中：" + position);

            // Records the index, then notifies with this controller as the source, whereas the
            // arrows pass null.
            currentData.setIndex(position);
            mTimeRange.setRangeAndNotify(this, currentData.getGranularity().startOfIndex(position), currentData.getGranularity().endOfIndex(position));
            return true;
        }

        /**
         * Changes the bar granularity, resizes the bars for it, resets the chart and animates the
         * line controller to xOffset, which callers take from historyType.getInitialOffset().
         */
        private void switchData(PageIndexCalculator calculator, float xOffset) {
            currentData = calculator;
            barChartView.getDelegate().setTimeUnit(currentData.getGranularity());
            barChartView.getDelegate().setBarSizeAndPadding(
                    historyType.getItemWidth(currentData.getGranularity()),
                    historyType.getOffset(currentData.getGranularity()));
            barChartView.reset(true);
            barChartView.getLineController().animateTo(0.0f, xOffset);
        }

        @Override
        public void onHistoryChanged(HistoryProxy proxy, Long[] starts) {
            // Changed start times are mapped to bar indexes; the TreeSet drops duplicates, such as
            // several changes within one week bar, and scrolls in ascending index order.
            TreeSet<Integer> items = new TreeSet<>();
            for (Long starTime : starts) {
                items.add(currentData.getGranularity().indexOf(starTime.longValue()));
            }
            for (Integer item : items) {
                barChartView.scrollToPosition(item.intValue());
            }
        }

        @Override
        public void onRangeChanged(long start, long end, boolean fromTouch) {
            // Finds the bar for the new span and selects it; fromTouch is passed on to selectItem.
            int newIndex = currentData.findPageIndex(start, end);
            DebugLog.pHeart(fromTouch, "old position:" + currentData.getIndex(), "new position:" + newIndex,
                    "start:" + DateUtils.formatMillisDefault(start),
                    "end" + DateUtils.formatMillisDefault(end));
            barChartView.selectItem(newIndex, fromTouch);
        }

        // =============客户调用===============
        public void slideToWeek(float xPercent) {
            switchData(weekData, xPercent);
        }

        public void slideToDay(float xPercent) {
            switchData(dayData, xPercent);
        }
    }

    private static class DetailViewHolder extends ViewHolder {
        TextView titleView;
        TextView dataView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dataView = (TextView) itemView.findViewById(R.id.tv_data);
        }
    }
}
