/*
 * Animation end listener that finishes collapsing the code box: it sets canHideCodeBox so another
 * hide may start, hides the get-code, blank and form views, and restores the gray single-corner
 * background.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.sydatix.R;

class ResetLayoutAnimListener extends AnimatorListenerAdapter
{
    final LNTCheckPhoneActivity activity;

    ResetLayoutAnimListener(LNTCheckPhoneActivity lNTCheckPhoneActivity)
    {
        activity = lNTCheckPhoneActivity;
    }

    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        activity.canHideCodeBox = true;
        activity.getCodeView.setVisibility(View.GONE);
        activity.phoneLayout.setBackgroundResource(R.drawable.shape_corners_gray_single);
        activity.blankView.setVisibility(View.GONE);
        activity.formLayout.setVisibility(View.GONE);
    }
}
