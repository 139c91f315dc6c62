/*
 * Lays out the history screen as a vertical drag panel with the chart container on top, a drag
 * strip, and the bottom detail layout, all following the drag percent kept by SlideDragLayout.
 * onMeasure turns the show mode into a pair of values for each child or key, stored in childParams
 * as FloatRanges that lerp reads at the current percent. Layout and transformPage then size the
 * container and rotate the icon from those ranges. setShowMode, called by the activity for each
 * period, triggers a fresh measure.
 */
package com.sydatix.activity.history;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.View;

import com.cymetro.common.util.FloatRange;
import com.sydatix.R;
import com.sydatix.util.DebugLog;
import com.sydatix.view.PageTransformer;
import com.sydatix.view.SlideDragLayout;

public class HistoryDragLayout extends SlideDragLayout {
    View bottomLayout;
    View containerLayout;
    private View dragStripLayout;
    private View rotateIcon;
    private int showMode = 0;

    public HistoryDragLayout(Context context) {
        super(context);
    }

    public HistoryDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 仅在编辑模式下读取预览属性
        if (this.isInEditMode()) {
            // Only the layout editor preview reads the styleable: index 1 gives the preview
            // percent and index 0 the show mode.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HistoryDragLayout);
            setPercent(ta.getFloat(1, 0.0f));
            showMode = ta.getInt(0, 0);
            ta.recycle();
        }
    }

    public HistoryDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewDragHelper createDragHelper() {
        return ViewDragHelper.create(this, 1.0f, new DragHelperCallback(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        containerLayout = findViewById(R.id.container_layout);
        dragStripLayout = findViewById(R.id.drag_strip_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        rotateIcon = findViewById(R.id.iv_rotate);

        // View keys and string keys share one map. The last two entries start as (0, 0) ranges, so
        // the strip keeps its measured height and the rotate icon stays at 0 degrees.
        childParams.put(bottomLayout, new FloatRange());
        childParams.put(dragStripLayout, new FloatRange());
        childParams.put("KEY_CHART_HEIGHT", new FloatRange());
        childParams.put("KEY_STRIP_DELTA_HEIGHT", new FloatRange(0.0f, 0.0f));
        childParams.put("KEY_IV_ROTATE", new FloatRange(0.0f, 0.0f));

        dragStripLayout.setTag(R.id.two_position_drag_layout_tag_key, new DragPositionListener(this));
        dragStripLayout.setOnClickListener(new DragToggleListener(this));
    }

    @Override
    public float getPercent() {
        return super.getPercent();
    }

    public void slideStrip(float percent) {
        // smoothSlideViewTo returns true while the strip still has to move; invalidating on the
        // next animation frame keeps ViewDragHelper's slide going.
        if (dragStripLayout != null && getViewDragHelper().smoothSlideViewTo(dragStripLayout, 0, (int) childParams.get(dragStripLayout).lerp(percent))) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // 随着percent的变化，stripHeight在变化
    private int getStripHeight(float percent) {
        float originHeight = dragStripLayout.getMeasuredHeight();
        return (int) (childParams.get("KEY_STRIP_DELTA_HEIGHT").lerp(percent) + originHeight);
    }

    // 随着percent的变化，chartHeight在变化
    int getChartHeight(float percent) {
        return (int) childParams.get("KEY_CHART_HEIGHT").lerp(percent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxHeight = getMeasuredHeight();
        measureChild(dragStripLayout, widthMeasureSpec, heightMeasureSpec);

        // Show mode 2 gives the bottom layout an exact height: the full height less a quarter and
        // less the strip height. For a 1600 px view with a 100 px strip, that is 1600 - 400 - 100
        // = 1100 px.
        if (getShowMode() == 2) {
            int centerLayoutHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight - maxHeight / 4 - getStripHeight(1.0f), MeasureSpec.EXACTLY);
            bottomLayout.measure(widthMeasureSpec, centerLayoutHeightSpec);
        } else {
            measureChild(bottomLayout, widthMeasureSpec, heightMeasureSpec);
        }
        int chartHeight, chartTop, stripTop;
        // Each range holds the value for percent 0 and then for percent 1. In the default mode,
        // with a 1600 px view, a 100 px strip and a 600 px bottom, the chart gets (1500, 900), the
        // strip (1500, 900) and the bottom (1600, 1000); mode 1 keeps all three at the full
        // height.
        switch (getShowMode()) {
            case 1:
                chartHeight = maxHeight;
                chartTop = maxHeight;
                stripTop = maxHeight;
                break;
            case 2:
                chartHeight = maxHeight / 2;
                chartTop = maxHeight / 4;
                stripTop = maxHeight / 4;
                break;
            default:
                chartHeight = maxHeight - getStripHeight(0.0f);
                chartTop = maxHeight - bottomLayout.getMeasuredHeight() - getStripHeight(1.0f);
                stripTop = chartTop;
                break;
        }
        childParams.get("KEY_CHART_HEIGHT").setRange(chartHeight, chartTop);
        childParams.get(bottomLayout).setRange(getStripHeight(0.0f) + chartHeight, getStripHeight(1.0f) + chartTop);
        childParams.get(dragStripLayout).setRange(chartHeight, stripTop);
        // The container is measured only after the ranges exist, because its height is read from
        // them.
        init();
    }

    // 仅供高度的初始化
    private void init() {
        // AT_MOST lets the container be shorter than the chart height at the current percent.
        measureChild(containerLayout, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getChartHeight(getPercent()), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutContent();
    }

    private void layoutContent() {
        applyPercent(null, getPercent());
        // The container's bottom edge is the chart height at the current percent.
        containerLayout.layout(0, 0, containerLayout.getMeasuredWidth(), getChartHeight(getPercent()));
        rotateIcon.setRotation(childParams.get("KEY_IV_ROTATE").lerp(getPercent()));
    }

    @Override
    public void transformPage(View page, float percent) {
        // Ignores the percent argument and re-measures and lays out the container from
        // getPercent().
        init();
        layoutContent();
    }

    public void setShowMode(int showMode) {
        // A layout is requested only when the mode changes, since the ranges in onMeasure depend
        // on it.
        if (this.showMode != showMode) {
            this.showMode = showMode;
            requestLayout();
        }
    }

    public int getShowMode() {
        return showMode;
    }

    /**
     * Calls onPercentReached each time the percent arrives at exactly 0 or 1. lastPercent starts
     * outside that range, so a first report at an end also counts: the sequence 0.4, 1.0, 1.0,
     * 0.5, 0.0 calls it for 1.0 and 0.0.
     */
    public static class PercentListener implements PageTransformer {
        float lastPercent = -100.0f;

        @Override
        public void transformPage(View page, float percent) {
            DebugLog.p(percent);
            if (percent != lastPercent && (percent == 0.0f || percent == 1.0f)) {
                onPercentReached(percent);
            }
            lastPercent = percent;
        }

        public void onPercentReached(float percent) {
        }
    }
}
