/*
 * Toggles whether ForgetActivity's password text is masked each time the eye icon is clicked, and
 * keeps the icon call in step with the field.
 */
package com.sydatix.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.sydatix.R;
import com.sydatix.util.DrawableHelper;

/**
 * 眼睛点击监听器
 */
class ForgetPasswordVisibilityListener implements View.OnClickListener
{
    final ForgetActivity activity;

    ForgetPasswordVisibilityListener(ForgetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // finishPending holds the toggle: when true, the password is masked with
        // PasswordTransformationMethod and eye_close goes to eyeIcon.a; when false,
        // HideReturnsTransformationMethod shows the text and eye_open goes with the image skin
        // color.
        activity. finishPending = !activity. finishPending;
        if (activity. finishPending)
        {//已点击
            activity. passwordInput. setTransformationMethod(PasswordTransformationMethod.getInstance());//密码可见性
            activity. eyeIcon. a(R.drawable. eye_close,0);//切换图片
        }
        else
        {
            activity. eyeIcon. a(R.drawable. eye_open, DrawableHelper.getImgSkinColor(activity));
            activity. passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
