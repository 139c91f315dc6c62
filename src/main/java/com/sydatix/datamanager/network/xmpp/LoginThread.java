/*
 * Performs one XMPP login attempt on its own thread. It marks the service as logging in,
 * reconnects the shared connection, attaches the service's listeners and logs in. On success it
 * saves the account, requests the user's vCard, posts a state event and starts the ping alarm.
 * Exceptions go to handleConnectionError, which may post a ReconnectTask that starts another
 * LoginThread, and the finally block clears service.loginThread so the next attempt is accepted.
 */
package com.sydatix.datamanager.network.xmpp;

import android.util.Log;

import com.cymetro.common.event.EventPoster;
import com.sydatix.datamanager.network.xmpp.iq.VCardIQ;
import com.sydatix.util.SettingsStore;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.sasl.SASLMechanism;

class LoginThread extends Thread {
    LoginThread(XmppConnectionService service, String tag, String username, String password) {
        super(tag);
        this.service = service;
        this.username = username;
        this.password = password;
    }

    final XmppConnectionService service;
    final String username;
    final String password;

    @Override
    public void run() {
        super.run();
        try {
            service.markLoggingIn();
            // getConnection2 builds the connection when the field is null, so the direct field
            // accesses that follow depend on this call running first; an already open connection
            // is dropped so connect starts a fresh session.
            if (service.getConnection2().isConnected()) {
                try {
                    service.connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            service.connection.connect();
            service.connection.addConnectionListener(service.connectionListener);
            PacketTypeFilter ptf_roster = new PacketTypeFilter(RosterPacket.class);
            PacketTypeFilter ptf_iq = new PacketTypeFilter(IQ.class);
            PacketTypeFilter ptf_msg = new PacketTypeFilter(Message.class);
            PacketTypeFilter ptf_pre = new PacketTypeFilter(Presence.class);
            PacketTypeFilter ptf_saslMecha = new PacketTypeFilter(SASLMechanism.AuthMechanism.class);
            PacketTypeFilter ptf_saslRespon = new PacketTypeFilter(SASLMechanism.Response.class);
            OrFilter of = new OrFilter(ptf_roster, ptf_iq);
            of.addFilter(ptf_msg);
            of.addFilter(ptf_pre);
            of.addFilter(ptf_saslMecha);
            of.addFilter(ptf_saslRespon);
            // A null filter hands every incoming packet to the service's packet listener.
            service.connection.addPacketListener(service.packetListener, null);
            service.connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
            if (!service.connection.isAuthenticated()) {
                Log.d("devlog", "username=" + username + "   password= ******");
                service.connection.login(username, password, "SportWirstlet");
                if (service.connection.isAuthenticated()) {
                    Log.d("devlog", " conn.getConnectionID()=" + service.connection.getUser());
                    // The server signals the outcome in the local part of the bound JID: a number
                    // below 7 is an error code. For example "3@host/res" gives 3, so
                    // handleLoginError reports 100008 and logs out, and the return skips saving
                    // the account. A non-numeric local part throws NumberFormatException, which
                    // reaches handleConnectionError.
                    int loginErrorReason = Integer.parseInt(service.connection.getUser().split("@")[0]);
                    if (loginErrorReason < 7) {
                        service.handleLoginError(loginErrorReason);
                        return;
                    }
                }
            }
            // Also reached when the connection was already authenticated and login was skipped;
            // the saved credentials are the ones handleConnectionError reuses for reconnects.
            SettingsStore.getInstance().saveAccount(username, password);
            IqRequestManager.getInstance().sendIqPacket(new VCardIQ());
            EventPoster.postWhat(100002, 100009);
            service.startPingAlarm();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("devlog", " ex=" + ex.toString());
            service.handleConnectionError(ex);
        } finally {
            // Runs on every exit, including the early return; logout also nulls this field, and
            // both leave it null so startLoginThread accepts a new attempt.
            if (service.loginThread != null) {
                synchronized (service.loginThread) {
                    service.loginThread = null;
                }
            }
        }
    }
}
