/*
 * Undoes a translation animation's offset: when the animation ends, the given view's X and Y
 * translation are set back to zero, returning it to its laid-out position.
 */
package com.sydatix.activity.remember;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ResetViewAnimatorListener extends AnimatorListenerAdapter {
    final RememberFragment owner;
    final View view;

    ResetViewAnimatorListener(RememberFragment fragment, View view) {
        this.owner = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }
}
