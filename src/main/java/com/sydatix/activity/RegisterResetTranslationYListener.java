/*
 * Sets RegisterActivity's form layout back to translationY 0 when its animator ends, so no
 * vertical offset persists, even after a cancel.
 */
package com.sydatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RegisterResetTranslationYListener extends AnimatorListenerAdapter
{
    final RegisterActivity activity;

    RegisterResetTranslationYListener(RegisterActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity. formLayout. setTranslationY(0);
    }
}
