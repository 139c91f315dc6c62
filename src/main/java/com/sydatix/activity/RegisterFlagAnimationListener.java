/*
 * Sets RegisterActivity.canShowCode to true when the animator it listens to ends; Android also
 * calls onAnimationEnd after a cancel, so a cut-short animation sets the flag too.
 */
package com.sydatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 可以显示按钮
 */
class RegisterFlagAnimationListener extends AnimatorListenerAdapter
{
    final RegisterActivity activity;

    RegisterFlagAnimationListener(RegisterActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity.canShowCode = true;
    }
}
