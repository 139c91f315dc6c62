/*
 * Handles the time-warning dialog's buttons: the positive button opens the system date and time
 * settings through the fragment, and any other button is ignored here.
 */
package com.sydatix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationTimeWarningListener implements DialogInterface.OnClickListener
{
    final LocationTimeWarningDialogFragment fragment;

    LocationTimeWarningListener(LocationTimeWarningDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                fragment.startActivity(intent);
                break;
        }
    }
}
