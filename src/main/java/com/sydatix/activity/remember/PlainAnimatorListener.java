/*
 * Animator listener tied to a fragment whose end callback only defers to the adapter's default, so
 * finishing the animation changes no fragment state.
 */
package com.sydatix.activity.remember;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PlainAnimatorListener extends AnimatorListenerAdapter {
    final RememberFragment owner;

    PlainAnimatorListener(RememberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
