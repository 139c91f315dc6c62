/*
 * RelativeLayout that watches touches passing through it and reports scroll distances to an
 * optional listener through a GestureDetector. It does not consume the touches itself.
 */
package com.sydatix.activity.history.gps.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MapLayout extends RelativeLayout {
    private GestureDetector gestureDetector;
    /**
     * Package-private so MapScrollListener can read it; it stays null until a listener is set.
     */
    OnTouchMoveListener touchMoveListener;

    public MapLayout(Context context) {
        super(context);
        initGestureDetector();
    }


    public MapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }


    public MapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new MapScrollListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector only observes the event; the result of super decides interception, so
        // children still receive touches.
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }


    public void setOnTouchMoveListener(OnTouchMoveListener touchMoveListener) {
        this.touchMoveListener = touchMoveListener;
    }


    public interface OnTouchMoveListener {
        void onTouchMove(float distanceX, float distanceY);
    }

}
