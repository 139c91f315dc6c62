// Stand-in for ArcLayout's com.ogaclejapan.arclayout.ArcLayout (its aar is not on Maven Central):
// lays its children on a quarter arc from the bottom-right corner, as the calendar's add menu
// shows them.
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ArcLayout extends ViewGroup {

    public ArcLayout(Context context) {
        super(context);
    }

    /**
     * Ignores attrs. The arc is always a bottom-right quarter with a radius of three quarters of
     * the smaller side, while the library reads its arc settings from them.
     */
    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int height = b - t;
        int radius = Math.min(width, height) * 3 / 4;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = count == 1 ? Math.PI / 4 : Math.PI / 2 * i / (count - 1);
            int cx = width - (int) (radius * Math.cos(angle));
            int cy = height - (int) (radius * Math.sin(angle));
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int left = Math.max(0, Math.min(width - cw, cx - cw / 2));
            int top = Math.max(0, Math.min(height - ch, cy - ch / 2));
            child.layout(left, top, left + cw, top + ch);
        }
    }
}
