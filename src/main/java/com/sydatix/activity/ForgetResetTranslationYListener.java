/*
 * Sets ForgetActivity's form layout back to translationY 0 when its animator ends, so no vertical
 * offset persists, even after a cancel.
 */
package com.sydatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ForgetResetTranslationYListener extends AnimatorListenerAdapter
{
    final ForgetActivity activity;

    ForgetResetTranslationYListener(ForgetActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity.formLayout. setTranslationY(0);
    }
}
