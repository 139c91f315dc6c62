package com.sydatix.view;

import android.support.v4.widget.u;
import android.view.View;

import com.sydatix.R;

class CalendarDragCallback extends u.a_2{
    final CalendarFartherView calendar;

    CalendarDragCallback(CalendarFartherView calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean b(View view, int i) {
        // Any child may be captured.
        return true;
    }

    @Override
    public void a(View capturedChild, int activePointerId) {
        super.a(capturedChild, activePointerId);
    }

    @Override
    public void a(View changedView, int left, int top, int dx, int dy) {
        super.a(changedView, left, top, dx, dy);
        // Other ids leave offsetY as it was, but the layout still reruns.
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
    public int b(View child) {
        return calendar.getMeasuredHeight();
    }

    @Override
    public int b(View child, int top, int dy) {
        // head_view is pinned to top 0; other children move freely.
        if (child.getId() == R.id.head_view) {
            top = 0;
        }
        return top;
    }

    @Override
    public void a(View releasedChild, float xvel, float yvel) {
        super.a(releasedChild, xvel, yvel);
        // A fling faster than 800 steps viewState by one, upward down and downward up, kept within
        // 0..2. Slower releases keep the state, and settleToState runs either way.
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
