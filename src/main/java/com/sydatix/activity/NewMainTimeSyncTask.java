/*
 * Checks the device clock against NTP in the background and warns when they drift apart.
 * doInBackground syncs with the default server only when NtpClient has no time yet, and calls
 * cancel2 if it still has none. onPostExecute then compares NtpClient.getCurrentTime() with the
 * system clock.
 */
package com.sydatix.activity;

import com.cymetro.common.support.BackgroundTask;
import com.cymetro.common.util.NtpClient;

/**
 * 时间同步
 */
class NewMainTimeSyncTask extends BackgroundTask<Void, Void, Void>
{
    final NewMainActivity activity;

    NewMainTimeSyncTask(NewMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        if (NtpClient.getInstance().getNtpTime() == 0)
        {//ntp时间为0
            //同步
            NtpClient.getInstance().syncWithDefaultServer();
        }
        if (NtpClient.getInstance().getNtpTime() == 0)
        {//还是为0
            cancel2(true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        long ntpTime = NtpClient.getInstance().getCurrentTime();
        // The tolerance is 60 * 1000 = 60000 ms: a 61-second gap shows the warning, while a
        // 59-second gap does not.
        if (Math.abs(ntpTime - System.currentTimeMillis()) > 60 * 1000)
        {
            LocationTimeWarningDialogFragment.show(activity.getSupportFragmentManager());
        }
    }
}
