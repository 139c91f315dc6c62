/*
 * Toggles whether LoginActivity's password text is masked each time the eye button is clicked, and
 * swaps the eye image to match.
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
class LoginPasswordVisibilityListener implements View.OnClickListener
{
    final LoginActivity activity;

    LoginPasswordVisibilityListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // loginEnabled holds the toggle: when true, the text is masked and eye_close is set with
        // tint 0; when false, the text is shown and eye_open is tinted with the image skin color.
        // The first click flips whatever value the activity set.
        activity.loginEnabled = !activity.loginEnabled;
        if (activity.loginEnabled)
        {
            activity.passwordEdit. setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity.eyeButton. setImageResourceAndTint(R.drawable.eye_close, 0);
        }
        else
        {
            activity.eyeButton. setImageResourceAndTint(R.drawable.eye_open, DrawableHelper.getImgSkinColor(activity));
            activity.passwordEdit. setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
