/*
 * Animation end listener that moves getCodeView back to translationX 0, so a view that was slid
 * sideways ends up at its laid-out position.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetTranslationXListener extends AnimatorListenerAdapter
{
    final LNTCheckPhoneActivity activity;

    ResetTranslationXListener(LNTCheckPhoneActivity lNTCheckPhoneActivity)
    {
        activity = lNTCheckPhoneActivity;
    }

    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity.getCodeView.setTranslationX(0);
    }
}
