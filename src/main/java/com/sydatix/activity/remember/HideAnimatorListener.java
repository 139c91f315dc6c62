/*
 * Finishes a hide animation on the fragment: when it ends, the arc layout is set to GONE,
 * touchHandled is cleared and any animation left on the more button is removed.
 */
package com.sydatix.activity.remember;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final RememberFragment owner;

    HideAnimatorListener(RememberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        owner.arcLayout.setVisibility(View.GONE);


        owner.touchHandled = false;
        owner.moreButton.clearAnimation();
    }
}
