/*
 * Toggles whether RegisterActivity's password text is masked each time the eye view is clicked.
 */
package com.sydatix.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.sydatix.R;
import com.sydatix.util.DrawableHelper;

/**
 * 密码可见按钮点击监听
 */
class RegisterPasswordVisibilityListener implements View.OnClickListener
{
    final RegisterActivity activity;

    RegisterPasswordVisibilityListener(RegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // unusedFlag holds the toggle: when true, PasswordTransformationMethod masks the text and
        // eye_close with 0 goes to eyeView.a; when false, HideReturnsTransformationMethod shows
        // the text and eye_open goes with the image skin color.
        activity.unusedFlag = !activity.unusedFlag;
        if (activity.unusedFlag)
        {
            activity. passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity. eyeView. a(R.drawable.eye_close, 0);
        }
        else
        {
            activity. eyeView. a(R.drawable.eye_open, DrawableHelper.getImgSkinColor(activity));
            activity. passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
