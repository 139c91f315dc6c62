/*
 * Handles the XmppConnectionService binding made when the main process starts. Once the local
 * binder hands over the service, it logs in with the stored username and password.
 */
package com.sydatix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.util.SettingsStore;

class XmppServiceConnection implements ServiceConnection {

    final App app;

    XmppServiceConnection(App app) {
        this.app = app;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        XmppConnectionService service = ((XmppConnectionService.LocalBinder) iBinder).getService();
        // Login is attempted only when a user id is saved and both credentials are non-empty.
        // Otherwise the service stays bound without a login.
        if (App.hasUserId()) {
            String username = SettingsStore.getInstance().getUsername();
            String password = SettingsStore.getInstance().getPassword();
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                service.login2(username, password);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
