/*
 * Drag callback for the history drag layout. When a drag starts on the container layout and the
 * show mode is not 1, it captures the bottom layout instead, then returns the base class's capture
 * decision.
 */
package com.sydatix.activity.history;

import android.view.View;

import com.sydatix.view.SlideDragLayout;

class DragHelperCallback extends SlideDragLayout.DragCallback {

    final HistoryDragLayout layout;

    DragHelperCallback(HistoryDragLayout layout) {
        // The qualified super call supplies the enclosing SlideDragLayout instance that the inner
        // DragCallback class needs.
        layout.super();
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        if (child == layout.containerLayout) {
            if (layout.getShowMode() != 1) {
                layout.getViewDragHelper().captureChildView(layout.bottomLayout, pointerId);
            }
        }
        return super.tryCaptureView(child, pointerId);
    }
}
