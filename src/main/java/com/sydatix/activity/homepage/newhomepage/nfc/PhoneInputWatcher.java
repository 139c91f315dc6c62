package com.sydatix.activity.homepage.newhomepage.nfc;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydatix.util.PhoneUtil;

class PhoneInputWatcher implements TextWatcher
{
    final LNTCheckPhoneActivity activity;

    PhoneInputWatcher(final LNTCheckPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(
            final CharSequence text, final int start, final int count, final int after)
    {

    }

    @Override
    public void onTextChanged(
            final CharSequence text, final int start, final int before, final int count)
    {

        // Reads the field directly rather than the text argument, so the whole current input is
        // checked.
        String input = activity.phoneInput.getText().toString();
        // The code box is shown only for exactly 11 characters that PhoneUtil accepts. Every other
        // change hides it, including an empty field.
        if (input.length() == 11 && PhoneUtil.isMobile(input))
        {
            activity.toggleCodeBox(true);
        }
        else
        {
            activity.toggleCodeBox(false);
        }
    }

    @Override
    public void afterTextChanged(final Editable text)
    {

    }
}
