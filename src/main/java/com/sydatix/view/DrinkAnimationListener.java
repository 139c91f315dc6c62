/*
 * When an animation on DrinkLayout ends, reveals animImage and addText, starts the drink_anim
 * frame animation on the image and fades addText in with fadeInLong.
 */
package com.sydatix.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;

import com.sydatix.R;

class DrinkAnimationListener implements Animation.AnimationListener {
    final DrinkLayout layout;

    DrinkAnimationListener(DrinkLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.animImage.setVisibility(View.VISIBLE);
        layout.addText.setVisibility(View.VISIBLE);
        layout.animImage.setBackgroundResource(R.drawable.drink_anim);
        // The background is the drawable set just above, hence the cast; it is stored on the
        // layout as frameAnimation.
        layout.frameAnimation = (AnimationDrawable) layout.animImage.getBackground();
        layout.frameAnimation.start();
        // Clearing first drops any animation still attached to addText before fadeInLong starts.
        layout.addText.clearAnimation();
        layout.addText.startAnimation(layout.fadeInLong);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
