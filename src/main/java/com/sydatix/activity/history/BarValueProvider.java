/*
 * BarChart subclass that takes each item's value from the owning bar view's UI callback, returning
 * 0 while none is set. The callback is read on every call, so a callback set later is used from
 * the next bind onward.
 */
package com.sydatix.activity.history;

import android.support.v7.widget.RecyclerView;

import com.bralaro.lineview.RangeController;

/*package*/
 class BarValueProvider extends BarChart {
    final BarView bar;

    BarValueProvider(BarView bar, RecyclerView recyclerView, RangeController valueMapper) {
        super(recyclerView, valueMapper);
        this.bar = bar;
    }

    /**
    * 提供每个单位的数值
    * 这里可以对接不同的数据
    */
    @Override
    public float getBarValue(BarViewHolder holder, int position) {
        if (bar.uiCallback != null) {
            return bar.uiCallback.getOffset(holder, position);
        } else {
            return 0;
        }
    }

}
