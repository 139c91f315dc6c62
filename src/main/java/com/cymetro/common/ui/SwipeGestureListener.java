/*
 * Detects a rightward fling for BaseActivity and either closes it or hands off to its swipe-back
 * hook; the other gesture callbacks return false or do nothing.
 */
package com.cymetro.common.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BaseActivity activity;
    SwipeGestureListener(BaseActivity baseActivity) {
        activity  = baseActivity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent ev) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Accepts only a rightward move. For example, start x 50 and end x 200 give 150, which
        // meets swipeMinDistance 100; a vertical drift of 30 is within swipeMaxOffset 100; and a
        // horizontal speed of 800 exceeds swipeMinVelocity 200. A leftward fling gives a negative
        // difference and fails.
        try {
            // 过滤掉上下滑动
            if (e2.getX() - e1.getX() >= activity.swipeMinDistance
                    && Math.abs(e2.getY() - e1.getY()) <= activity.swipeMaxOffset
                    && Math.abs(velocityX) >= activity.swipeMinVelocity) {
                // With swipe-back pending, the activity stays open and onSwipeBack runs; otherwise
                // the subclass hook runs before finish.
                if(activity.isSwipeBackPending()){
                    activity.onSwipeBack();
                }else{
                    activity.onSwipeFinish();
                    activity.finish();
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

}
