/*
 * Lays a child of the drag layout out at full measured width, with its top at the drag position
 * and its height equal to the chart height for the current percent; position 200 with a chart
 * height of 300 spans 200 to 500.
 */
package com.sydatix.activity.history;

import android.view.View;

import com.sydatix.view.SlideDragLayout;

class DragPositionListener implements SlideDragLayout.ChildLayoutListener {

    final HistoryDragLayout layout;

    DragPositionListener(HistoryDragLayout layout) {
        this.layout = layout;
    }

    @Override
    public void layoutChild(View container, View child, float position) {
        child.layout(0, (int) position, child.getMeasuredWidth(), (int) (position + layout.getChartHeight(layout.getPercent())));
    }
}
