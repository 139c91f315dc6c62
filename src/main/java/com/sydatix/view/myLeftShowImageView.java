/*
 * ImageView that animates its visibility changes, sliding in from or out to its left by its own
 * width while fading. setVisibility builds the show and hide animation sets on its first call and
 * reuses them afterwards. It also maps GONE to INVISIBLE, so the view keeps its layout space.
 * setVisibilityAnimated with false and setVisibilityNoAnim change visibility through the
 * superclass and play no animation.
 */
package com.sydatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sydatix.activity.homepage.newhomepage.NewHomeFragment;

public class myLeftShowImageView extends ImageView {
    public myLeftShowImageView(Context context) {
        super(context);
    }

    public myLeftShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myLeftShowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When animated is true, this routes through the overridden setVisibility below and plays the
     * slide; when it is false, it calls the superclass directly.
     */
    public void setVisibilityAnimated(int visibility, boolean animated) {
        if (animated) {
            setVisibility(visibility); // 影响到的是父类中mVisibility变量值
        } else {
            if (visibility == View.GONE) {
                // GONE 不带动画时按 INVISIBLE 处理
                super.setVisibility(View.INVISIBLE);
            } else {
                super.setVisibility(visibility);
            }
        }
    }

    TranslateAnimation slideInAnimation;
    TranslateAnimation slideOutAnimation;
    AnimationSet showAnimationSet;
    AnimationSet hideAnimationSet;
    AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f); // 完全不可见->完全可见
    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f); // 完全可见->完全不可见

    @Override
    public void setVisibility(int visibility) {
        if (slideInAnimation== null) {
            // Starts one own-width to the left (-1.0 relative to self) and ends at the rest
            // position, with no vertical movement.
            slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        }
        if (slideOutAnimation== null) {
            slideOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        }
        if (showAnimationSet == null) {
            showAnimationSet = new AnimationSet(false);
            // setDuration treats this value as milliseconds and applies it to both child
            // animations. The false argument means each child keeps its own interpolator.
            showAnimationSet.setDuration(NewHomeFragment.REFRESH_INTERVAL_SECONDS);
            showAnimationSet.addAnimation(slideInAnimation);
            showAnimationSet.addAnimation( fadeInAnimation );
        }
        if (hideAnimationSet == null) {
            hideAnimationSet = new AnimationSet(false);
            hideAnimationSet.setDuration(NewHomeFragment.REFRESH_INTERVAL_SECONDS);
            hideAnimationSet.addAnimation(slideOutAnimation);
            hideAnimationSet.addAnimation( fadeOutAnimation );
        }
        // Only VISIBLE, INVISIBLE and GONE start an animation; any other value goes straight to
        // the superclass.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            visibility = View.INVISIBLE;
            startAnimation(hideAnimationSet); // 开始动画;
        } else if (visibility == View.VISIBLE) {
            startAnimation(showAnimationSet); // 开始动画
        }
        super.setVisibility(visibility); // 影响到的是父类中mVisibility变量值
    }


    /**
     * Passes the value straight to the superclass, with no animation and no mapping from GONE to
     * INVISIBLE.
     */
    public void setVisibilityNoAnim(int visibility) {
        super.setVisibility(visibility);
    }
}
