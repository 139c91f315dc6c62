/*
 * Animator listener that sets the activity's canShowCodeBox flag once an animation finishes, so
 * the activity may show the code box again.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimEndFlagListener extends AnimatorListenerAdapter
{
    final LNTCheckPhoneActivity activity;

    AnimEndFlagListener(LNTCheckPhoneActivity lNTCheckPhoneActivity)
    {
        activity = lNTCheckPhoneActivity;
    }

    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity.canShowCodeBox = true;
    }
}
