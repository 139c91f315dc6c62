/*
 * Sets RegisterActivity's code button back to translationX 0 when its animator ends, so no
 * horizontal offset persists, even after a cancel.
 */
package com.sydatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RegisterResetTranslationXListener extends AnimatorListenerAdapter
{
    final RegisterActivity activity;

    RegisterResetTranslationXListener(RegisterActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity. codeButton. setTranslationX(0);
    }
}
