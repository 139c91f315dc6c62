/*
 * When the hide animation ends, sets RegisterActivity.canHideCode and takes the code button and
 * the code input row out of the layout with GONE; this also happens if the animation was
 * cancelled.
 */
package com.sydatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 隐藏按钮
 */
class RegisterHideViewsAnimationListener extends AnimatorListenerAdapter
{
    final RegisterActivity activity;

    RegisterHideViewsAnimationListener(RegisterActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity.canHideCode = true;
        activity. codeButton. setVisibility(View.GONE);//验证码
        activity. codeLayout. setVisibility(View.GONE);//隐藏输入行
    }
}
