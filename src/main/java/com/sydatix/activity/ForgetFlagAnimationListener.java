/*
 * Sets ForgetActivity.showPending to true when the animator it listens to ends; Android also calls
 * onAnimationEnd after a cancel, so a cut-short animation sets the flag too.
 */
package com.sydatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画结束后showPending改为true
 */
class ForgetFlagAnimationListener extends AnimatorListenerAdapter
{
    final ForgetActivity activity;

    ForgetFlagAnimationListener(ForgetActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity.showPending = true;
    }
}
