/*
 * Animation end listener that sets formLayout's translationY back to 0, so after a vertical slide
 * the form sits at its laid-out position again.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetTranslationYListener extends AnimatorListenerAdapter
{
    final LNTCheckPhoneActivity activity;

    ResetTranslationYListener(LNTCheckPhoneActivity lNTCheckPhoneActivity)
    {
        activity = lNTCheckPhoneActivity;
    }

    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity.formLayout.setTranslationY(0);
    }
}
