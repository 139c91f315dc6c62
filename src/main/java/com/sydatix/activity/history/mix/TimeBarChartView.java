/*
 * Draws bars on a time axis: each item spans from its start time to its start plus its duration in
 * seconds, with height proportional to its value. setData replaces the items, computes the time
 * window and the value maximum, restarts a grow-in animation and requests layout. onLayout
 * converts times to x positions in a parallel BarRect list. onDraw draws a baseline with start and
 * end time labels and the bars above it, each multiplied by animPercent.
 */
package com.sydatix.activity.history.mix;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cymetro.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeBarChartView extends View
{
    private Paint.FontMetrics fontMetrics;
    private Paint axisPaint;
    private Paint textPaint;
    private GestureDetector gestureDetector;
    private OnBarSelectListener selectListener;
    private Paint barPaint;
    private List<BarItem> data = new ArrayList<>();
    /**
     * Holds one BarRect per entry of data, at the same index; setData rebuilds both lists
     * together.
     */
    private List<BarRect> barRects = new ArrayList<>();
    private int selectedIndex;
    private long startTime;
    private long endTime;
    private double minValue;
    private double maxValue;
    private ObjectAnimator barAnimator;

    public TimeBarChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        axisPaint = new Paint();
        textPaint = new Paint();
        barPaint = new Paint();
        fontMetrics = textPaint.getFontMetrics();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    public void setBarSelectListener(OnBarSelectListener listener)
    {
        this.selectListener = listener;
    }

    public List<BarItem> getData()
    {
        return data;
    }

    public void setData(List<? extends BarItem> data)
    {
        selectedIndex = -1;
        this.data.clear();
        this.data.addAll(data);
        barRects.clear();
        for (int i = 0; i < this.data.size(); i++)
        {
            barRects.add(new BarRect());
        }
        computeRange();
        if (barAnimator != null && barAnimator.isStarted())
            barAnimator.cancel();
        // The percent is reset to 0 first so the bars begin flat; the animator then raises it to 1
        // over 1000 ms, after a 200 ms delay, decelerating.
        final Property<TimeBarChartView, Float> heightProperty = new BarHeightProperty(this, Float.class, "bar_height_percent");
        heightProperty.set(this, 0F);
        barAnimator = ObjectAnimator.ofFloat(this, heightProperty, 1F).setDuration(1000);
        barAnimator.setInterpolator(new DecelerateInterpolator());
        barAnimator.setStartDelay(200);
        barAnimator.start();
        // Requesting layout makes onLayout run, which fills the new BarRects with x positions.
        requestLayout();
    }

    private void computeRange()
    {
        if (data.size() > 0)
        {
            BarItem first = data.get(0);
            BarItem last = data.get(data.size() - 1);
            // Both window edges pass through DateUtils.floorToInterval with a 3600000 ms (one
            // hour) interval, and one further interval is added beyond the last item's end.
            startTime = DateUtils.floorToInterval(first.getStartTime(), 3600000L);
            endTime = DateUtils.floorToInterval(last.getStartTime() + last.getDuration() * 1000, 3600000L) + 3600000L;
            if (endTime - startTime < 3600000L)
                endTime += 3600000L;
            // The maximum starts from minValue and rises to the largest item value.
            this.maxValue = minValue;
            for (BarItem item : data)
            {
                if (item.getValue() > maxValue)
                    maxValue = item.getValue();
            }
        } else
        {
            // With no data, the window runs from today's start to 86400000 ms (one day) later.
            startTime = DateUtils.getTodayStartMillis();
            endTime = startTime + 86400000L;
            maxValue = minValue;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        for (int i = 0; i < data.size(); i++)
        {
            BarItem item = data.get(i);
            BarRect rect = barRects.get(i);
            rect.setRange(
                    toX(item.getStartTime()),
                    toX(item.getStartTime() + item.getDuration() * 1000)
            );
        }
    }

    private float toX(long xValue)
    {
        // Maps a time linearly from the window onto the content width. For example, 1200 px of
        // content, a 2-hour window and a time 1 hour in give 600 plus the left padding.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) * 1.0f * (xValue - startTime)
                / (endTime - startTime) + getPaddingLeft();
    }

    class BarRect
    {
        float left;
        float right;

        public void setRange(float left, float right)
        {
            this.left = left;
            this.right = right;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int contentLeft = getPaddingLeft();
        int contentRight = getWidth() - getPaddingRight();
        int contentTop = getPaddingTop();
        int contentBottom = getHeight() - getPaddingBottom();
        int contentHeight = contentBottom - contentTop;
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // A strip one text line high at the bottom holds the time labels; the baseline sits just
        // above it and the bars rise from there.
        float baseline = contentBottom - textHeight;
        //绘制基准线
        canvas.drawLine(contentLeft, baseline, contentRight, baseline, axisPaint);

        //绘制基准线 文字
        float textBaseline = contentBottom - fontMetrics.bottom;
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(DateUtils.formatMillis(startTime, "HH:mm"), contentLeft, textBaseline, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(DateUtils.formatMillis(endTime, "HH:mm"), contentRight, textBaseline, textPaint);
        canvas.save();
        canvas.translate(0, baseline);
        for (int i = 0; i < barRects.size(); i++)
        {
            BarRect rect = barRects.get(i);
            barPaint.setColor(selectedIndex == i ? 0x99ff0000 : 0x9900ff00);
            // Height is value / maxValue of the space above the text strip, scaled by animPercent.
            // For example, 30 of 60 with 400 px available at animPercent 0.5 draws 100 px.
            float abs_height = (float) (data.get(i).getValue() / maxValue * (contentHeight - textHeight));
            canvas.drawRect(rect.left, -abs_height * animPercent, rect.right, 0, barPaint);
        }
        canvas.restore();
    }

    /**
     * Written by BarHeightProperty during the animation, rising from 0 to 1.
     */
    float animPercent;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }

    public interface OnBarSelectListener
    {
        public void onBarSelected(View view, int index);

    }
}
