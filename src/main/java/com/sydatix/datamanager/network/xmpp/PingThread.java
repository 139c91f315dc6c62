/*
 * Checks that the server still answers: it sends one XMPP ping and waits up to 10000 ms for a
 * reply carrying the same packet id. A new instance runs on each ping alarm broadcast.
 */
package com.sydatix.datamanager.network.xmpp;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.ping.packet.Ping;

class PingThread extends Thread {
    PingThread(XmppConnectionService service, String tag) {
        super(tag);
        this.service = service;
    }

    final XmppConnectionService service;

    @Override
    public void run() {
        try {
            Ping ping = new Ping(service.connection.getServiceName());

            // The collector is registered before the ping is sent, so a fast reply cannot arrive
            // unseen.
            PacketCollector myPingCollector = service.connection
                    .createPacketCollector(new PacketIDFilter(
                            ping.getPacketID()));
            try {
                service.connection.sendPacket(ping);
                IQ pongResult = (IQ) myPingCollector.nextResult(10000);

                // No reply within 10 s is treated like a connection error.
                if (pongResult == null) {
                    service.handleConnectionError(new Exception("ping timeout"));
                }
            } finally {
                // Stop queuing results
                myPingCollector.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            service.handleConnectionError(ex);
        }
    }
}
