package com.sydatix.activity;

import android.view.View;

/**
 * Fits the video to the container whenever the container is laid out anew.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener
{
    final WelcomeFragment fragment;

    LayoutChangeListener(WelcomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        fragment.adjustVideoSize();
    }
}
