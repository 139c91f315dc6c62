/*
 * Bridges a bound XmppConnectionService to a BaseXmppActivity. On connect, it casts the binder to
 * LocalBinder, stores the service in the activity, and then calls onServiceReady so overrides see
 * a non-null xmppService. A disconnect leaves xmppService as it was.
 */
package com.sydatix.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sydatix.datamanager.network.xmpp.XmppConnectionService;

class XmppServiceConnection implements ServiceConnection {

    final BaseXmppActivity activity;

    XmppServiceConnection(BaseXmppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        activity.xmppService = ((XmppConnectionService.LocalBinder) iBinder).getService();
        activity.onServiceReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
