/*
 * Sends a last presence and then tears down the service's shared connection on a background
 * thread; disconnectQuietly starts it after detaching the packet listener.
 */
package com.sydatix.datamanager.network.xmpp;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

class DisconnectThread extends Thread {
    DisconnectThread(XmppConnectionService service, Presence presence) {
        super();
        this.service = service;
        this.presence = presence;
    }

    final XmppConnectionService service;
    final Presence presence;

    @Override
    public void run() {
        try {
            service.connection.sendPacket(presence);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when the presence send failed; clearing the field afterwards makes the
            // next getConnection2 call build a fresh, unconnected connection.
            if (service.connection != null && service.connection.isConnected()) {
                try {
                    service.connection.disconnect();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
            service.connection = null;
        }
    }
}
