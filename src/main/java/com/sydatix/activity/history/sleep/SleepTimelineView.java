/*
 * Lays out a sleep record as a row of state bars over a row of hour columns, with start and
 * wake-up labels on top. setDatas clears all three layers and rebuilds them from the item list.
 * The bar pass sets the hour-rounded start and end times and the first and last items, which the
 * other two passes read. Horizontal positions are proportional: a span takes totalWidth times its
 * share of the whole rounded span.
 */
package com.sydatix.activity.history.sleep;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymetro.common.util.DateUtils;
import com.sydatix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepTimelineView extends RelativeLayout {

    LinearLayout hourLabels;
    RelativeLayout timeLabelLayer;
    LinearLayout barContainer;
    List<HistoryItem> segments = new ArrayList<HistoryItem>();
    /**
     * Pixel width shared by the bars and the label offsets: five sixths of the screen width minus
     * a 58dp margin. A 1080 px screen gives 900 minus that margin.
     */
    double totalWidth;
    Calendar startTime;
    Calendar endTime;
    HistoryItem firstSegment;
    HistoryItem lastSegment;
    Context context;

    public SleepTimelineView(Context context) {
        super(context);
        setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.FILL_PARENT));
        LayoutInflater inflaterInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // find views
        inflaterInflater.inflate(R.layout.sleep_view, this);
        hourLabels = (LinearLayout) findViewById(R.id.ll_back);
        timeLabelLayer = (RelativeLayout) findViewById(R.id.ll_show_label);
        barContainer = (LinearLayout) findViewById(R.id.ll_content);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display;
        int screenWidth;
        display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        // compute the total width of sleep bars
        screenWidth = screenWidth * 5 / 6;
        totalWidth = screenWidth - getResources().getDimensionPixelOffset(R.dimen.common_measure_58dp);


        this.context = context;
    }

    /**
     * Order matters here. addSegmentBars sets startTime, endTime, firstSegment and lastSegment,
     * which the two label methods read. With fewer than two items it returns early and clears
     * startTime and endTime, so no labels are drawn.
     */
    public void setDatas(List<? extends HistoryItem> dataSource) {

        hourLabels.removeAllViews();
        timeLabelLayer.removeAllViews();
        barContainer.removeAllViews();
        segments.clear();
        segments.addAll(dataSource);
        addSegmentBars(context, segments);
        addHourLabels(context);
        addTimeLabels(context);

    }

    private void addTimeLabels(Context context) {

        if (endTime == null || startTime == null) {
            return;
        }
        long diff = endTime.getTimeInMillis() - startTime.getTimeInMillis();
        // These are the offsets of the first and last items from the rounded start and end, scaled
        // like the bars. For example, start 23:00, first item 23:30, end 07:00 and totalWidth 800
        // give 800 * 30 / 480 = 50 px.
        int diffHourWidth = (int) (totalWidth * (firstSegment.getCalendar().getTimeInMillis() - startTime.getTimeInMillis()) / diff);
        int endHourWidth = (int) (totalWidth * (endTime.getTimeInMillis() - lastSegment.getCalendar().getTimeInMillis()) / diff);


        int margin = getResources().getDimensionPixelOffset(R.dimen.common_measure_16dp);
        RelativeLayout.LayoutParams startParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
        startParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // The start label sits at the first item's bar edge plus a 16dp margin; the end label
        // mirrors this from the right.
        startParams.leftMargin = diffHourWidth + margin;
        SleepTimeLabel timeLabelLeft = new SleepTimeLabel(context, 0, DateUtils.formatMillis(firstSegment.getTime().getMillis(), "HH:mm"));

        timeLabelLayer.addView(timeLabelLeft, startParams);

        RelativeLayout.LayoutParams endParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
        endParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        endParams.rightMargin = endHourWidth + margin;
        SleepTimeLabel timeLabelRight = new SleepTimeLabel(context, 1, DateUtils.formatMillis(lastSegment.getTime().getMillis(), "HH:mm"));

        timeLabelLayer.addView(timeLabelRight, endParams);


    }

    /**
     * use to addHourLabels
     */
    private void addHourLabels(Context context) {

        if (endTime == null || startTime == null) {
            return;
        }
        int startHour = startTime.get(Calendar.HOUR_OF_DAY);
        int endHour = endTime.get(Calendar.HOUR_OF_DAY);
        // A different day of month means the span crosses midnight, so 24 is added. For example,
        // 23:00 to 07:00 becomes 23 to 31, an 8-hour span.
        if (startTime.get(Calendar.DAY_OF_MONTH) != endTime.get(Calendar.DAY_OF_MONTH)) {
            endHour += 24;
        }
        // Adds one label per hour, or one every second hour when the span is over 12 hours, with
        // weight 100 for each hour it covers. Hours past 23 wrap back to 0.
        for (int i = 0; i <= (endHour - startHour) - 1; ) {
            int displayHour = (startHour + i >= 24) ? startHour + i - 24 : startHour + i;
            HourLabelView hourLabel = new HourLabelView(context, displayHour + "");
            // When hours are paired, a final odd hour gets weight 100 alone. A 13-hour span ends
            // with i = 12, covering 1 hour.
            int coveredHours = ((endHour - startHour) <= 12) ? 1 : Math.min(2, (endHour - startHour) - i);
            hourLabels.addView(hourLabel, createLayoutParams(0, LayoutParams.MATCH_PARENT, 100 * coveredHours));

            if (((endHour - startHour) <= 12)) {
                i++;
            } else {
                i += 2;
            }
        }

        // A textless column of weight 1 draws a closing dashed line at the right end.
        HourLabelView endLabel = new HourLabelView(context, "");
        hourLabels.addView(endLabel, createLayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * use to addStateBar
     */
    private void addStateBar(Context context, int state, double width) {

        SleepStateBarView sleepShowChart = new SleepStateBarView(context, state);
        // The width is truncated to whole pixels, so the row can end a few pixels short of
        // totalWidth.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, LayoutParams.MATCH_PARENT);
        barContainer.addView(sleepShowChart, params);
    }

    private void addSegmentBars(Context context, List<HistoryItem> dataSource) {
        // 状态条
        if (dataSource == null || dataSource.size() <= 1) {
            startTime = null;
            endTime = null;
            return;
        }
        firstSegment = dataSource.get(0);
        lastSegment = dataSource.get(dataSource.size() - 1);

        startTime = firstSegment.getCalendar();
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);

        // Start is rounded down to the hour and end up to the next hour, so 23:40 to 06:15 gives
        // 23:00 to 07:00. An end exactly on the hour still gains an hour.
        endTime = lastSegment.getCalendar();
        endTime.add(Calendar.HOUR_OF_DAY, 1);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.SECOND, 0);

        long diff = endTime.getTimeInMillis() - startTime.getTimeInMillis();
        Calendar first = firstSegment.getCalendar();
        // A leading gap bar of state -1, which draws nothing, covers the rounded start up to the
        // first item. A matching trailing bar covers the last item up to the rounded end.
        addStateBar(context, -1, totalWidth * (first.getTimeInMillis() - startTime.getTimeInMillis()) / diff);
        for (int i = 0; i < dataSource.size() - 1; i++) {
            HistoryItem s1 = dataSource.get(i);
            HistoryItem s2 = dataSource.get(i + 1);
            // Each bar takes the earlier item's state, so the last item's state is never drawn; it
            // only marks where the final bar ends.
            addStateBar(context, s1.getType(), totalWidth * (s2.getCalendar().getTimeInMillis() - s1.getCalendar().getTimeInMillis()) / diff);
        }
        HistoryItem last = lastSegment;
        addStateBar(context, -1, totalWidth * (endTime.getTimeInMillis() - last.getCalendar().getTimeInMillis()) / diff);
    }


    /**
     * create a LinearLayout.LayoutParams
     *
     * @param mWidth  width
     * @param height  height
     * @param weight  weight
     */
    private LinearLayout.LayoutParams createLayoutParams(int mWidth, int height, int weight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, height, weight);
        return params;
    }
}
