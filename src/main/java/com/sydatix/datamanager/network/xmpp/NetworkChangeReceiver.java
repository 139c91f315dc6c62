/*
 * Forwards each connectivity change broadcast to the service's connection-error path while a user
 * id is stored, so the service decides whether to keep the session, report no network or schedule
 * a reconnect.
 */
package com.sydatix.datamanager.network.xmpp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cymetro.common.support.BaseReceiver;
import com.sydatix.App;
import com.sydatix.util.DebugLog;

class NetworkChangeReceiver extends BaseReceiver {
    final XmppConnectionService service;

    NetworkChangeReceiver(XmppConnectionService service){
        this.service = service;
    }

    @Override
    public IntentFilter createIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            if (App.hasUserId()) {
                // The exception text is only logged; when the session is still logged in with
                // network, handleConnectionError returns without reconnecting.
                service.handleConnectionError(new Exception("net change"));
            } else {
                DebugLog.logXmpp("网络改变；未登录帐号，不重连");
            }
        }
    }
}
