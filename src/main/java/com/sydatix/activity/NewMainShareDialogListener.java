/*
 * On the confirm dialog's positive button, builds a new ShareHelper for NewMainActivity and starts
 * authorization for SharePlatform.QQ; any other button does nothing.
 */
package com.sydatix.activity;

import android.content.DialogInterface;

import com.sydatix.thirdparty.login.ShareHelper;

/**
 * 确定点击QQ分享
 */
class NewMainShareDialogListener implements DialogInterface.OnClickListener
{
    final NewMainActivity activity;

    NewMainShareDialogListener(NewMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            new ShareHelper(activity).authorize(ShareHelper.SharePlatform.QQ);
        }
    }
}
