/*
 * ImageView that animates its visibility changes, sliding in from or out to its right by its own
 * width while fading. The translate and fade animations are created with the object, and
 * setVisibility groups them into show and hide sets on its first call. Every hide request becomes
 * GONE, so the view releases its layout space. setVisibilityAnimated with false skips the
 * animation and also maps INVISIBLE to GONE.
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

public class myRightShowImageView extends ImageView {
    public myRightShowImageView (Context context) {
        super(context);
    }

    public myRightShowImageView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myRightShowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When animated is true, this routes through the overridden setVisibility below and plays the
     * slide; when it is false, it calls the superclass directly.
     */
    public void setVisibilityAnimated(int visibility, boolean animated) {
        if (animated) {
            setVisibility(visibility); // 影响到的是父类中mVisibility变量值
        } else {
            if (visibility == View.INVISIBLE) {
                // INVISIBLE 不带动画时按 GONE 处理
                super.setVisibility(View.GONE);
            } else {
                super.setVisibility(visibility);
            }
        }
    }

    /**
     * Starts one own-width to the right (1.0 relative to self) and ends at the rest position, with
     * no vertical movement.
     */
    TranslateAnimation slideInAnimation =
            new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
    TranslateAnimation slideOutAnimation =
            new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
    AnimationSet showAnimationSet;
    AnimationSet hideAnimationSet;
    AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f); // 完全不可见->完全可见
    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f); // 完全可见->完全不可见

    @Override
    public void setVisibility(int visibility) {
        if (showAnimationSet == null) {
            showAnimationSet = new AnimationSet(false);
            // setDuration treats this value as milliseconds and applies it to both child
            // animations.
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
        // INVISIBLE is turned into GONE here, the reverse of the left-hand view. Values other than
        // VISIBLE, INVISIBLE and GONE go straight to the superclass with no animation.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            visibility = View.GONE;
            startAnimation(hideAnimationSet); // 开始动画;
        } else if (visibility == View.VISIBLE) {
            startAnimation(showAnimationSet); // 开始动画
        }
        super.setVisibility(visibility); // 影响到的是父类中mVisibility变量值
    }
}
