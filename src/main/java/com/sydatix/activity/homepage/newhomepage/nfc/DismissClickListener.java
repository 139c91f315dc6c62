/*
 * Click listener for the confirm dialog's cancel button: any click dismisses that dialog.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener
{
    final SztConfirmDialog dialog;

    DismissClickListener(SztConfirmDialog szt)
    {
        dialog = szt;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
