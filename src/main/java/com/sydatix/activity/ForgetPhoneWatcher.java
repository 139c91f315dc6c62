/*
 * Watches ForgetActivity's username field and turns code sending on only while it holds an
 * accepted mobile number; only onTextChanged does any work.
 */
package com.sydatix.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydatix.util.PhoneUtil;

/**
 * 手机输入监听
 */
class ForgetPhoneWatcher implements TextWatcher
{
    final ForgetActivity activity;

    ForgetPhoneWatcher(ForgetActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        String username = activity.usernameInput.getText().toString();
        // Reads the whole field, not s, on every edit; a 10-digit entry fails the length check,
        // and an 11-character entry still needs PhoneUtil.isMobile to agree.
        if (username.length() == 11 && PhoneUtil.isMobile(username))
        {
            activity.setSendEnabled(true);
        }
        else
        {
            activity.setSendEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
