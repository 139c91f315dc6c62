/*
 * Receiver for two broadcast actions, each built from the owner context's package name followed by
 * .sent or .delivery. Each broadcast is logged with its result code and a dump of the intent.
 */
package com.sydatix.activity.debug;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymetro.common.support.BaseReceiver;
import com.cymetro.common.util.LogUtils;

class SmsStatusReceiver extends BaseReceiver {
    final DebugActivity.ReceiverHost owner;
    SmsStatusReceiver(DebugActivity.ReceiverHost ownder) {
        this.owner = ownder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.print("fuck",6,false,3,getResultCode(), LogUtils.dumpIntent(intent));
    }

    @Override
    protected void configureFilter(IntentFilter intentFilter) {
        // Needs the owner's context at the time the filter is configured.
        intentFilter.addAction(owner.getContext().getPackageName() + ".sent");
        intentFilter.addAction(owner.getContext().getPackageName() + ".delivery");
    }
};
