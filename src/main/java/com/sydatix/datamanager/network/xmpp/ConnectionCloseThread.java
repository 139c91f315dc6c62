/*
 * Closes one XMPP connection on its own thread so the blocking disconnect stays off the caller's
 * thread; logout starts it for the old connection before installing a new one.
 */
package com.sydatix.datamanager.network.xmpp;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;

class ConnectionCloseThread extends Thread {
    ConnectionCloseThread(XmppConnectionService service, XMPPConnection connection) {
        super();
        this.service = service;
        this.connection = connection;
    }

    final XmppConnectionService service;
    final XMPPConnection connection;

    @Override
    public void run() {
        try {
            connection.disconnect();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }
}
