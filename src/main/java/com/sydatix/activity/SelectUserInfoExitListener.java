/*
 * On the exit dialog's positive button, closes SelectUserInfoActivity with result code 2, so the
 * caller's onActivityResult receives 2 rather than the default; other buttons are ignored.
 */
package com.sydatix.activity;

import android.content.DialogInterface;

class SelectUserInfoExitListener implements DialogInterface.OnClickListener
{
    final SelectUserInfoActivity activity;

    SelectUserInfoExitListener(SelectUserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                // Result code 2 is set before finish() runs.
                activity. setResult(2);
                activity. finish();
                break;
        }
    }
}
