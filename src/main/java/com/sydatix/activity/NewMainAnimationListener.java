/*
 * Clears NewMainActivity.popWindowShown when the attached view animation ends; the start and
 * repeat callbacks do nothing.
 */
package com.sydatix.activity;

import android.view.animation.Animation;

class NewMainAnimationListener implements Animation.AnimationListener
{
    final NewMainActivity activity;

    NewMainAnimationListener(NewMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation a)
    {

    }

    /**
     * The flag is reset only on completion, so it stays true while the menu is still animating
     * closed.
     */
    @Override
    public void onAnimationEnd(Animation a)
    {
        //菜单收起
        activity. popWindowShown = false;
    }

    @Override
    public void onAnimationRepeat(Animation a)
    {

    }
}
