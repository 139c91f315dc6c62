/*
 * Draws one bar per item, left to right in list order, in equal slots along the bottom of its
 * content area, scaled against a given maximum. setData marks the layout dirty, and onDraw
 * recomputes bar width and gap only then or after a width change. Taps go through BarTapListener
 * to setSelected, which recolors the chosen bar and notifies the listener. getBarCenter gives a
 * bar's top center in window coordinates for placing a popup.
 */
package com.sydatix.activity.history.mix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cymetro.common.util.ContentBounds;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.R;

import java.util.ArrayList;
import java.util.List;

public class StackBarView extends View
{
    ContentBounds metrics;
    float barWidth;
    float barGap;


    private Paint barPaint;
    private int orangeColor;
    private int greenColor;
    private GestureDetector gestureDetector;
    private TimeBarChartView.OnBarSelectListener selectListener;

    private final List<BarItem> bars = new ArrayList<>();
    private int barCount;
    private int slotCount; // 槽位的个数
    /**
     * The value that fills the full content height; it stays 100 until setData supplies one.
     */
    private double maxValue = 100;
    private int selectedIndex = -1;

    public StackBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }


    public StackBarView(Context context)
    {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs)
    {
        metrics = new ContentBounds(this);
        gestureDetector = new GestureDetector(context, new BarTapListener(this));
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        orangeColor = context.getResources().getColor(R.color.orange_bar);
        greenColor = context.getResources().getColor(R.color.main_green);

        if (isInEditMode())
        {
            List<BarItem> bars = new ArrayList<>();
            // Layout-editor preview: 100 random values against a maximum of 100.
            for (int i = 0; i < 100; i++) bars.add(new BarItem.BarValue(NumberFormatUtil.randomValue(200)));
            setData(bars, 100);
        }

    }

    public void setData(List<? extends BarItem> paramList, double maxValue)
    {
        bars.clear();
        bars.addAll(paramList);
        this.maxValue = maxValue;
        layoutDirty = true;
        invalidate();
    }

    public void setSelected(int index)
    {
        // Re-selecting the current index does nothing and sends no callback.
        if (selectedIndex != index)
        {
            selectedIndex = index;
            if (this.selectListener != null)
                selectListener.onBarSelected(this, index);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // A height change needs no relayout, because bar heights are computed on every draw.
        if (w != oldw)
            layoutDirty = true;
    }

    private boolean layoutDirty;

    private void updateLayout()
    {
        if (layoutDirty)
        {
            layoutDirty = false;
            // At least 10 slots are laid out, so a few bars stay narrow. Width W gives n bars of W
            // / (n + 1) and n + 1 gaps: for example, W 1210 and n 10 give bars of 110 and gaps of
            // (1210 - 1100) / 11 = 10.
            barCount = Math.max(bars.size(), 10);
            slotCount = barCount + 1;
            this.barWidth = metrics.getContentWidth() / (barCount + 1);
            barGap = (metrics.getContentWidth() - barWidth * barCount) / slotCount;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        updateLayout();
        int saved = canvas.save();
        metrics.translateToContent(canvas);
        canvas.translate(0, metrics.getContentHeight());

        for (int i = 0; i < bars.size(); i++)
        {
            // Each step advances one gap and then one bar width, so bar i starts at gap + i *
            // (width + gap), with y negative upward from the bottom.
            canvas.translate(barGap, 0);
            float barHeight = getBarHeight(i);
            barPaint.setColor(i == selectedIndex ? orangeColor : greenColor);
            canvas.drawRect(0, -barHeight, barWidth, 0, barPaint);
            canvas.translate(barWidth, 0);
        }

        canvas.restoreToCount(saved);
    }

    private float getBarHeight(int index)
    {
        // Height is the value's share of maxValue applied to the content height; for example, 50
        // of 100 fills half.
        return (float) (bars.get(index).getValue() / maxValue * metrics.getContentHeight());
    }

    public Point getBarCenter(int index)
    {
        int centerX = (int) (metrics.getContentLeft() + (barWidth + barGap) * (index + 0.5f));
        int centerY = (int) (metrics.getContentBottom() - getBarHeight(index));
        int[] windowLocation = new int[2];
        getLocationInWindow(windowLocation);
        return new Point(centerX + windowLocation[0], centerY + windowLocation[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        return gestureDetector.onTouchEvent(paramMotionEvent);
    }

    public void setBarSelectListener(TimeBarChartView.OnBarSelectListener listener)
    {
        this.selectListener = listener;
    }

}
