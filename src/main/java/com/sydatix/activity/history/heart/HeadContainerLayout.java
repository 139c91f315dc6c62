package com.sydatix.activity.history.heart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the heart day list and pins the week header of the first visible row on top of it
 * ({@link HeadScrollListener} creates and moves the pinned header).
 */
public class HeadContainerLayout extends FrameLayout {
    RecyclerView recyclerView;
    RecyclerView.ViewHolder headHolder;

    public HeadContainerLayout(Context context) {
        super(context);
    }

    public HeadContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                recyclerView.addOnScrollListener(new HeadScrollListener(this));
            }
        }
    }
}
