/*
 * Lays out one RecyclerView item per time unit, either as a bar or as one segment of a broken
 * line, scaling each value through a RangeController to the height left above the label. Values
 * come from getBarValue, which returns 0 here and is meant to be overridden by subclasses. Binding
 * runs in two phases: while initialPass holds, bindItem only stores each value in the item view's
 * tag. onScrollRangeChanged then reads those tags from the attached children to seed the range and
 * ends the phase. After that, any value for which extendRange returns true posts an adapter
 * refresh.
 */
package com.sydatix.activity.history;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.util.DebugLog;
import com.sydatix.util.DrawableHelper;
import com.bralaro.lineview.RangeController;

/**
 * 柱状图展示
 */
public class BarChart {

    /**
     * recyclerView
     */
    RecyclerView recyclerView;
    /**
     * 标签的高度
     */
    private int labelHeight;

    /**
     * 第一次绘制？
     */
    private boolean firstLayout = true;
    /**
     * 时间单位
     */
    private ChartPeriod timeUnit = ChartPeriod.DAY;
    /**
     * 柱状图宽度
     */
    private int barWidth = 100;
    /**
     * 柱状图两侧间隔
     */
    private int horizontalPadding;
    /**
     * 背景
     */
    private int backgroundResId = 0;
    /**
     * 作为折线图？
     */
    private boolean showLine = false;

    /**
     * Turns raw values into the factor that is multiplied by the available height; its range is
     * seeded by initRange, grown by extendRange and replaced by reset.
     */
    private RangeController valueMapper;

    /**
     * Maps each adapter position to the hashCode of the holder last bound there, so a rebind of
     * the same holder can animate from its old height; SparseIntArray.get returns 0 for a position
     * that has not been seen yet.
     */
    private SparseIntArray positionHashes = new SparseIntArray();

    /**
     * Stays true until onScrollRangeChanged first runs; while it is true, bindItem only samples
     * values and bars animate with a fixed 500 ms.
     */
    private boolean initialPass = true;

    public BarChart(RecyclerView recyclerView, RangeController valueMapper) {
        this.recyclerView = recyclerView;
        this.valueMapper = valueMapper;
    }

    /**
     * 创建一个ViewHolder
     */
    public BarViewHolder createViewHolder(ViewGroup parent, int position) {
        // The view is inflated with attachToRoot false because the RecyclerView attaches item
        // views itself.
        BarViewHolder barViewHolder = new BarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bar_chart, parent, false));
        barViewHolder.barView.setShowLine(isShowLine());
        /**
         * 背景
         */
        if (backgroundResId != 0) {
            barViewHolder.barView.setBackground(DrawableHelper.getDrawable(parent.getContext(), backgroundResId));
        }
        // The label height is measured only on the first holder, because every item inflates the
        // same layout; getAvailableHeight uses 0 for the label until this has run.
        if (firstLayout) {
            recyclerView.getLayoutManager().measureChildWithMargins(barViewHolder.itemView, 0, 0);
            labelHeight = barViewHolder.labelView.getMeasuredHeight();//获取标签高度
            firstLayout = false;
        }
        return barViewHolder;
    }

    private int getAvailableHeight() {
        // For example, a 400 px list with a 40 px label leaves 360 px for the bar.
        return recyclerView.getHeight() - labelHeight;
    }

    /**
     * 填充数据
     */
    public void bindItem(BarViewHolder holder, int position) {
        DebugLog.pHistory("填充：" + position);

        /**
         * 填充标记
         */
        holder.labelView.setText(timeUnit.formatLabel(position));
        /**
         * 填充图形
         */
        holder.labelView.getLayoutParams().width = getBarTotalWidth();
        // Equal side margins centre the bar in its column; with barWidth 100 and padding 10 the
        // column is 120 px, which matches the label width set above.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.barView.getLayoutParams();
        layoutParams.width = barWidth;
        layoutParams.leftMargin = horizontalPadding;
        layoutParams.rightMargin = horizontalPadding;
        /**
         * 标准值
         */
        float standard = getBarValue(holder, position);
        // In the first pass the value is only stored under R.id.y_bar, where onScrollRangeChanged
        // reads it back from the visible children.
        if (initialPass) {
            //初始化阶段只采样，而不是真正填充数据
            holder.itemView.setTag(R.id.y_bar, standard);
        } else {
            if (valueMapper.extendRange(standard)) {
                //真正的数据填充
                recyclerView.post(new AdapterRefreshRunnable(this));
            }
        }
        // The first bind at a position compares against 0, so dataOnly is normally false there.
        boolean dataOnly = holder.hashCode() == positionHashes.get(position);/*判断同一个位置是否始终在使用同一个hashcode*/
        holder.barView.setShowLine(isShowLine());
        if (isShowLine()) {
            bindLine(holder, position, dataOnly);
        } else {
            // For example, normalize returning 0.5 with 360 px available gives a 180 px bar.
            int height = (int) (valueMapper.normalize(standard) * getAvailableHeight());

            animateBarHeight(holder.barView, height, dataOnly);
        }

        // The hash is stored after binding so that the next bind of this position can detect the
        // same holder.
        positionHashes.put(position, holder.hashCode());

    }

    /**
     * Scales the next position's value (top point), this position's value and the previous
     * position's value (bottom point) to the available height and hands the three to the line
     * view; -1 marks a missing neighbour at the last or the first position. Returns the current
     * value.
     */
    private float bindLine(BarViewHolder holder, int position, boolean dataOnly) {
        /**
         * 高度撑满
         */
        BrokenLineView lineView = holder.barView;
        // The line is drawn across the full item height, unlike a bar, whose height is set to the
        // value.
        lineView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        float standard = getBarValue(holder, position);
        float nextStandard = getBarValue(holder, position + 1);
        float prevStandard = getBarValue(holder, position - 1);
        int availableHeight = getAvailableHeight();
        float topPoint = (position == getTotalItemCount() - 1) ? -1 : valueMapper.normalize(nextStandard) * availableHeight;//设置折线顶点
        float currentPoint = valueMapper.normalize(standard) * availableHeight;//当前处理的值
        float bottomPoint = (position == 0) ? -1 : valueMapper.normalize(prevStandard) * availableHeight;//设置折线底部点

        // The line animates over 500 ms only when the list is idle and the same holder is rebound
        // at its position; otherwise it jumps at once, so binds made while scrolling do not
        // animate.
        lineView.animateTo(
                topPoint,
                currentPoint,
                bottomPoint,
                recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && dataOnly ?
                        500L : 0L
        );
        return standard;
    }

    /**
     * 动画显示
     */
    private void animateBarHeight(View bar, int height, boolean dataOnly) {
        // The animation starts from the old layout height only when the same holder is rebound;
        // otherwise the bar grows from 0.
        int last = dataOnly ? bar.getLayoutParams().height : 0;
        bar.getLayoutParams().height = height;
        bar.requestLayout();
        boolean animating = dataOnly;
        long duration;
        // In the first pass the duration is fixed and only rebinds animate. Later, every bind
        // animates, and the duration scales with the change relative to the list height, capped at
        // 500 ms: a 90 px change in a 450 px list takes 100 ms.
        if (initialPass) {
            duration = 500L;
        } else {
            duration = Math.min((long) (1.0 * Math.abs(height - last) / recyclerView.getHeight()
                            * 500.0

            ), 500L);
            animating = true;
        }
        if (animating) {
            // Scales Y from last/height up to full size, pivoting on the bottom edge (relative to
            // self, y 1) so the bar grows upward; with last 90 and height 180 it starts at half
            // size. A start time of -1 makes it begin on the next drawn frame.
            ScaleAnimation animation = new ScaleAnimation(
                    1, 1,
                    last * 1.0f / height, 1,
                    1,
                    0, 1, 1);
            animation.setDuration(duration);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setStartTime(-1);
            bar.setAnimation(animation);
        }
    }

    /**
     * 缩放映射
     */
    public void onScrollRangeChanged(float base, float top) {
        // Acts only on the first call. The given base and top are widened by the sampled tags of
        // the attached children, with a missing tag counting as 0; for example, base 0, top 100
        // and tags 20 and 150 give 0..150. The first pass then ends, and if initRange returns true
        // the items are refreshed after this call.
        if (initialPass) {
            float max = top;
            float min = base;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                Object object = recyclerView.getChildAt(i).getTag(R.id.y_bar);
                float curMax = (object == null) ? 0 : (Float) object;
                if (curMax < min) min = curMax;
                if (curMax > max) max = curMax;
            }
            initialPass = false;
            if (valueMapper.initRange(min, max)) {
                recyclerView.post(new AdapterRefreshOnScrollRunnable(this));
            }
        }
    }

    public int getTotalItemCount() {
        // The item count comes from the current time unit, so calling setTimeUnit changes both the
        // labels and the count.
        return timeUnit.getCount();
    }

    public void setTimeUnit(ChartPeriod timeUnit) {
        this.timeUnit = timeUnit;
    }

    /**
     * Bars drawn without fill (the heart chart shows only its line).
     */
    public void setTransparent(boolean transparent) {
        // Passing false leaves the earlier background in place, and only holders created
        // afterwards pick up the change, because the background is applied in createViewHolder.
        if (transparent) {
            this.backgroundResId = android.R.color.transparent;
        }
    }

    /**
     * The value range the bars are scaled to.
     */
    public void reset(float min, float max) {
        valueMapper.reset(min, max);
    }

    public void setRange(float min, float max) {
        // Same as reset; both replace the mapper's range.
        reset(min, max);
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setBarSizeAndPadding(int barWidth, int padding) {
        this.barWidth = barWidth;
        this.horizontalPadding = padding;
    }

    public int getBarTotalWidth() {
        return barWidth + horizontalPadding * 2;
    }

    public float getBarValue(BarViewHolder holder, int position) {
        // Returns 0 for every position; BarValueProvider overrides it to supply real data.
        return 0;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * barView is a BrokenLineView in both modes; setShowLine on each bind switches it between
     * drawing a bar and drawing a line.
     */
    public static class BarViewHolder extends RecyclerView.ViewHolder {
        public final TextView labelView;
        public final BrokenLineView barView;

        public BarViewHolder(View view) {
            super(view);
            labelView = (TextView) view.findViewById(R.id.x_label);
            barView = (BrokenLineView) view.findViewById(R.id.y_bar);
        }
    }
}
