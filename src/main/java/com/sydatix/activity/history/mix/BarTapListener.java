/*
 * Maps a tap on a StackBarView to a bar index and hands that index to the view's setSelected.
 */
package com.sydatix.activity.history.mix;

import android.view.GestureDetector;
import android.view.MotionEvent;

class BarTapListener extends GestureDetector.SimpleOnGestureListener
{
    final StackBarView barView;

    BarTapListener(StackBarView view)
    {
        this.barView = view;
    }

    @Override
    public boolean onDown(MotionEvent paramMotionEvent)
    {
        // Returning true from onDown claims the gesture, which is what lets GestureDetector report
        // the later single tap.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent paramMotionEvent)
    {
        // Each slot is barWidth + barGap wide and starts after half a gap. For example, with width
        // 110 and gap 10, a tap 250 px right of content left gives (250 - 5) / 120 = 2.04, which
        // truncates to bar 2.
        int pos = (int) ((paramMotionEvent.getX() - barView.metrics.getContentLeft() - barView.barGap / 2) / (barView.barWidth + barView.barGap));
        barView.setSelected(pos);
        return super.onSingleTapUp(paramMotionEvent);
    }
}
