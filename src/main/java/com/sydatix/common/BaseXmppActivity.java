/*
 * Base activity that binds to XmppConnectionService in onCreate, creating it if needed, and
 * unbinds in onDestroy. XmppServiceConnection fills xmppService and then calls onServiceReady,
 * which subclasses override to start using the service.
 */
package com.sydatix.common;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;

public class BaseXmppActivity extends  LegacyActivity{

    /**
     * Null from creation until the binding connects, so subclasses should read it only from
     * onServiceReady onward.
     */
    protected XmppConnectionService xmppService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, XmppConnectionService.class), xmppConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(xmppConnection);
    }

    private ServiceConnection xmppConnection = new XmppServiceConnection(this);

    protected void onServiceReady() {

    }

}
