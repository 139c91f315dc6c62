/*
 * Warns that the device clock disagrees with network time by showing a confirm dialog that lists
 * both times. show() is the entry point: it reads NtpClient.getCurrentTime() and the system time,
 * stores both in the fragment's arguments through newInstance, and adds the fragment with its
 * class name as the tag. onCreateDialog reads the two values back and attaches
 * LocationTimeWarningListener to the buttons.
 */
package com.sydatix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cymetro.common.util.BundleBuilder;
import com.cymetro.common.util.BundleUtils;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.NtpClient;
import com.sydatix.R;
import com.sydatix.util.ConfirmDialog;

public class LocationTimeWarningDialogFragment extends DialogFragment
{
    public static LocationTimeWarningDialogFragment newInstance(long netTime, long sysTime)
    {
        LocationTimeWarningDialogFragment f = new LocationTimeWarningDialogFragment();
        Bundle args = new BundleBuilder()
                .put("netTime", netTime)
                .put("sysTime", sysTime)
                .build();
        f.setArguments(args);
        return f;
    }

    public static void show(android.support.v4.app.FragmentManager fm)
    {
        String tag = LocationTimeWarningDialogFragment.class.getName();
        // The class-name tag lets repeated calls find an instance that already exists; a new one
        // is added only if none is found or the one found is not added.
        LocationTimeWarningDialogFragment fragment = (LocationTimeWarningDialogFragment) fm.findFragmentByTag(tag);
        if (fragment == null || !fragment.isAdded())
        {
            long netTime = NtpClient.getInstance().getCurrentTime();
            long sysTime = System.currentTimeMillis();
            LocationTimeWarningDialogFragment newFragment = LocationTimeWarningDialogFragment.newInstance(netTime, sysTime);
            fm.beginTransaction().add(newFragment, tag).commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Fragment arguments are kept when the fragment is recreated, so the dialog shows the
        // times captured in show(), not the times when it is redrawn.
        long netTime = (Long) BundleUtils.get(getArguments(), "netTime", (Object) System.currentTimeMillis());
        long sysTime = (Long) BundleUtils.get(getArguments(), "sysTime", (Object) System.currentTimeMillis());

        Dialog mDialog = ConfirmDialog.show(getActivity(), getString(R.string.loc_time_no_accurate),
                getString(R.string.net_time_and_loc_time,
                        DateUtils.formatMillisDefault(netTime),
                        DateUtils.formatMillisDefault(sysTime)),
                new LocationTimeWarningListener(this),
                new String[]{getString(R.string.to_change_setting), getString(R.string.cancel)});
        return mDialog;
    }
}
