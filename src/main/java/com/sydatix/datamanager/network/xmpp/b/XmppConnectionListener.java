/*
 * Reacts to Smack connection events on behalf of an XmppConnectionService; only
 * connectionClosedOnError does any work. An error whose message contains "conflict" logs the app
 * user out and sends message 1995 to the app's handler. Every other error is passed to the
 * service's handleConnectionError.
 */
package com.sydatix.datamanager.network.xmpp.b;

import com.sydatix.App;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class XmppConnectionListener implements ConnectionListener {
    private XmppConnectionService service;

    public XmppConnectionListener(XmppConnectionService service) {
        this.service = service;
    }

    public void reconnectionSuccessful() {
    }

    public void reconnectionFailed(Exception e) {
    }

    public void reconnectingIn(int arg0) {
    }

    public void connectionClosedOnError(final Exception exception) {
        // getMessage() may be null, so it is checked before contains(). Only the "conflict" text
        // takes the logout path instead of the service's error handling.
        if (exception.getMessage() != null && exception.getMessage().contains("conflict")) {
            App.getInstance2().logout();
            App.getMessageHandler().sendEmptyMessage(1995);
        } else
            service.handleConnectionError(exception);
    }

    public void connectionClosed() {
    }

    public void authenticated(XMPPConnection arg0) {

    }

    public void connected(XMPPConnection arg0) {
    }
}
