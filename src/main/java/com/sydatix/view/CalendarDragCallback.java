/*
 * Drag callback for CalendarFartherView that turns ViewDragHelper events into calendar layout
 * changes. Any touched child may be captured, and each position change updates the calendar's
 * offsetY from the dragged view and then relays out the children. On release, a fast fling moves
 * viewState one step before the calendar settles. Only viewState, offsetY and layoutChildren on
 * the shared calendar are used.
 */
package com.sydatix.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.sydatix.R;

class CalendarDragCallback extends ViewDragHelper.Callback{
    final CalendarFartherView calendar;

    CalendarDragCallback(CalendarFartherView calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean tryCaptureView(View view, int i) {
        // Accepting every child lets the helper grab any view under the pointer; the header is
        // then pinned by clampViewPositionVertical.
        return true;
    }

    @Override
    public void onViewCaptured(View capturedChild, int activePointerId) {
        super.onViewCaptured(capturedChild, activePointerId);
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);
        // Only calendar_view and list_view change offsetY; any other dragged view still triggers a
        // relayout with the old offset.
        switch (changedView.getId()) {
            case R.id.calendar_view:
                calendar.offsetY = calendar.calendarView.getBottom();
                break;
            case R.id.list_view:
                calendar.offsetY = top;
                break;
        }
        calendar.layoutChildren();
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        // A non-zero range lets the helper treat children as vertically draggable once the touch
        // slop is passed.
        return calendar.getMeasuredHeight();
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        if (child.getId() == R.id.head_view) {
            top = 0;
        }
        return top;
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // Velocities within ±800 leave viewState as it is, so settleToState returns to the current
        // state; e.g. yvel -1200 from state 1 gives 0, and yvel 1200 from state 2 stays at 2.
        if (yvel < -800) {
            calendar.viewState--;
            if (calendar.viewState < 0) {
                calendar.viewState = 0;
            }
        } else if (yvel > 800) {
            calendar.viewState++;
            if (calendar.viewState > 2) {
                calendar.viewState = 2;
            }
        }
        calendar.settleToState();
    }
}
