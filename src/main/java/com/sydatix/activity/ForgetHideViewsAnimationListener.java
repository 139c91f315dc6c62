/*
 * Finishes the hide animation on ForgetActivity: it marks hidePending and takes the code button,
 * blank view and form out of the layout with GONE, so they free their space rather than leaving a
 * gap.
 */
package com.sydatix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.sydatix.R;

/**
 * hide控件动画结束监听器
 */
class ForgetHideViewsAnimationListener extends AnimatorListenerAdapter
{
    final ForgetActivity activity;

    ForgetHideViewsAnimationListener(ForgetActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);

        activity.hidePending = true;
        activity. codeButton.setVisibility(View.GONE);
        // The username row switches to shape_corners_gray_single once the rows beneath it are
        // removed.
        activity. usernameLayout. setBackgroundResource(R.drawable.shape_corners_gray_single);
        activity. blankView.setVisibility(View.GONE);
        activity. formLayout.setVisibility(View.GONE);//隐藏填写表单
    }
}
