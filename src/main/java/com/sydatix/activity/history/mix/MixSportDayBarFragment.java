/*
 * Shows one day's entries of a single sport type as a bar chart with a line-chart scale, plus a
 * popup with details for a tapped bar. The sport type comes from the fragment arguments. On each
 * data load, the entries are filtered to that type and the bars are scaled to the line chart's
 * range. Tapping a bar reaches onBarSelected through StackBarView, which fills and places the
 * popup. Page scrolls, drags, hiding and reloads dismiss the popup and clear the selection.
 */
package com.sydatix.activity.history.mix;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cymetro.common.util.BundleUtils;
import com.cymetro.common.util.SpannableBuilder;
import com.sydatix.R;
import com.sydatix.activity.history.ChartConfigurator;
import com.sydatix.activity.history.DayHistoryFragment;
import com.sydatix.activity.history.HistoryBarDetailPopup;
import com.sydatix.activity.history.HistoryDragLayout;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.history.chart.MixSportChart;
import com.sydatix.datamanager.entity.MixSportData;
import com.bralaro.lineview.LineView;
import com.bralaro.lineview.RangeController;

import java.util.ArrayList;
import java.util.List;

public class MixSportDayBarFragment extends DayHistoryFragment<MixSportData> implements TimeBarChartView.OnBarSelectListener
{
    private int sportType;
    private StackBarView barView;
    private LineView lineView;
    private RangeController lineData;
    private MixSportChart dayStats;
    private ViewPager viewPager;
    private HistoryDragLayout dragLayout;
    /**
     * Both listeners are kept in fields so that onDestroyView removes the same instances that
     * onActivityCreated added.
     */
    private final PageChangeRefresher pageChangeRefresher = new PageChangeRefresher(this);
    private final DragRefreshListener dragRefreshListener = new DragRefreshListener(this);


    /**
     * Holds only the entries of sportType from the latest load, in the order received, so bar
     * index i in barView is sportList.get(i).
     */
    private final List<MixSportData> sportList = new ArrayList<>();

    public MixSportDayBarFragment()
    {
        super(MixSportData.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The sport type code defaults to 4 when the argument is absent, and it selects both the
        // chart settings and the entries shown.
        sportType = BundleUtils.get(getArguments(), "sportType", 4);
        dayStats = new MixSportChart(sportType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_mix_sport_day, container, false);
        barView = (StackBarView) root.findViewById(R.id.stack_bar_veiw);
        lineView = (LineView) root.findViewById(R.id.line_view);
        lineData = ChartConfigurator.configure(dayStats.getLayout(), new RangeController(lineView));
        // The scale starts from 0 up to the chart's base value, so an empty day still has a range.
        lineData.reset(0, dayStats.getBaseValue());
        barView.setBarSelectListener(this);
        detailPopup = new BarDetailPopup(getActivity());
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The pager and drag layout are looked up in the activity and root view, outside this
        // fragment's own layout. Either may be absent, hence the null checks.
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        if (viewPager != null)
            viewPager.addOnPageChangeListener(pageChangeRefresher);
        dragLayout = (HistoryDragLayout) getView().getRootView().findViewById(R.id.draggable_layout);
        if (dragLayout != null)
            dragLayout.addListener(dragRefreshListener);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(pageChangeRefresher);
        if (dragLayout != null)
            dragLayout.removeListener(dragRefreshListener);
    }

    class BarDetailPopup extends HistoryBarDetailPopup implements PopupWindow.OnDismissListener
    {
        /**
         * True only between a dismissPopup(true) call and the onDismiss it triggers; it tells
         * onDismiss whether to clear the bar selection.
         */
        private boolean selectionPending;

        public BarDetailPopup(Activity paramActivity)
        {
            super(paramActivity);
            setOnDismissListener(this);
        }

        public void dismissPopup(boolean isAnimate)
        {
            // false is passed while a new bar is being selected, so that selection survives; true
            // clears it.
            selectionPending = isAnimate;
            dismiss();
        }

        public void onDismiss()
        {
            if (selectionPending)
            {
                selectionPending = false;
                // setSelected(-1) calls back onBarSelected with -1, which dismisses again with
                // false and then returns at the range check.
                barView.setSelected(-1);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        detailPopup.dismissPopup(true);
    }

    @Override
    protected void onDataLoaded(List<MixSportData> data)
    {
        sportList.clear();
        detailPopup.dismissPopup(true);
        // The maximum never drops below the base value. For example, with base 1000, entries 300
        // and 1500 give 1500, while 300 alone gives 1000.
        double maxValue = dayStats.getBaseValue();
        for (MixSportData sport : data)
        {
            if (sport.getSportType() != sportType)
                continue;
            sportList.add(sport);
            if (sport.getValue() > maxValue)
                maxValue = sport.getValue();
        }
        lineData.initRange(0,(float)maxValue);
        // Bars are scaled to the line range's max rather than to the raw maximum, so bar tops
        // match the line chart's scale.
        barView.setData(sportList, lineData.getMax());
    }

    @Override
    public void onBarSelected(View view, int index)
    {
        // Closing without clearing keeps the newly chosen bar selected; an index of -1 or one past
        // the list then just leaves the popup closed.
        detailPopup.dismissPopup(false);
        if ((index < 0) || (index >= this.sportList.size()))
            return;
        MixSportData data = sportList.get(index);
        UnitFormatter unitFormatter = UnitFormatter.getInstance();
        // Duration is in seconds, so a start of 9:00 with duration 1800 ends at 9:30.
        SpannableBuilder builder = new SpannableBuilder()
                .append(unitFormatter.formatTime(data.getStartTime()))
                .append("-").append(unitFormatter.formatTime(data.getStartTime() + data.getDuration() * 1000)).append("\n");
        // Uses the same choice of measure as MixSportType.formatPrimary: distance for 3 and 4,
        // steps for 6, floors for 10, and a plain count otherwise.
        switch (sportType)
        {
            case 3: // 游泳
            case 4: // 跑步
                builder.append(unitFormatter.formatDistance(data.getDistance(), true));
                break;
            case 6: // 徒步
                builder.append(unitFormatter.formatSteps(data.getCount()));
                break;
            case 10: // 登楼
                builder.append(unitFormatter.formatFloors(data.getCount()));
                break;
            default:
                builder.append(unitFormatter.formatCount(data.getCount()));
        }
        detailPopup.setValueText(builder.getBuilder());
        Point center = barView.getBarCenter(index);
        detailPopup.showAtPosition(center.x, center.y);
    }

    /**
     * Package-private so that PageChangeRefresher and DragRefreshListener can reach it; it is null
     * until onCreateView.
     */
    BarDetailPopup detailPopup;
}
