/*
 * Listens for the SMS_RECEIVED broadcast and only writes a log line; the newest message is read
 * and forwarded by SmsObserver, which watches the SMS content provider instead.
 */
package com.cymetro.bluetoothmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.cymetro.common.support.BaseReceiver;

public class SmsReceiver extends BaseReceiver {
    private String tag = "UserPhoneMessageIntercept";
    private boolean enabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("dev", "来了短信的广播");
    }

    @Override
    public IntentFilter createIntentFilter() {
        return new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    }

}
