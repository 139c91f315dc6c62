// Stand-in for the app's server (XMPP side): login, profile (com.lvtech.vcard), points, roster,
// ping and push over a plain TCP socket, as Smack's TCP connection speaks it.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * A minimal XMPP server: no TLS offered, SASL PLAIN against the accounts (the login name is the
 * e-mail, telephone or id), resource binding to "id@host/resource" (the app reads the numeric id
 * from the JID), session, an empty roster, ping, the app's "com.lvtech.vcard" and
 * "com.lvtech.userpoint" IQs, and message push. A second login on the same JID ends the first
 * session with a "conflict" stream error.
 */
final class XmppServer {

    private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";

    private final Store store;
    private final String domain;
    private final ServerSocket socket;
    private final List<Session> sessions = new ArrayList<>();
    private int nextStreamId;

    XmppServer(Store store, String domain, int port) throws IOException {
        this.store = store;
        this.domain = domain;
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "stub-xmpp");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        for (Session s : snapshot()) {
            s.close();
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Session s = new Session(socket.accept());
                Thread t = new Thread(s::run, "stub-xmpp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized List<Session> snapshot() {
        return new ArrayList<>(sessions);
    }

    /** Sends a message with this JSON body to each bound session of the user; tells how many. */
    int push(String userId, JSONObject body) {
        int sent = 0;
        for (Session s : snapshot()) {
            if (userId.equals(s.userId) && s.jid != null) {
                s.write("<message type='normal' from='" + domain + "' to='" + Xml.esc(s.jid) + "' id='push"
                        + store.stamp() + "'><body>" + Xml.escText(body.toString()) + "</body></message>");
                sent++;
            }
        }
        return sent;
    }

    private final class Session {
        private final Socket client;
        private final OutputStream out;
        /** Set by SASL success; the bound JID after resource binding. */
        volatile String userId;
        volatile String jid;

        Session(Socket client) throws IOException {
            this.client = client;
            this.out = client.getOutputStream();
        }

        void run() {
            try {
                Xml.Reader2 in = new Xml.Reader2(new InputStreamReader(
                        new BufferedInputStream(client.getInputStream()), StandardCharsets.UTF_8));
                Xml e;
                while ((e = in.next()) != null) {
                    if (e == Xml.Reader2.STREAM_END) {
                        write("</stream:stream>");
                        break;
                    }
                    String name = Xml.local(e.name);
                    if (name.equals("stream")) {
                        openStream();
                    } else if (name.equals("auth")) {
                        auth(e);
                    } else if (name.equals("iq")) {
                        iq(e);
                    }
                    // presence and messages from the app need no answer
                }
            } catch (IOException ignored) {
                // the client went away
            } finally {
                close();
            }
        }

        private void openStream() {
            String id;
            synchronized (XmppServer.this) {
                id = "stub" + (++nextStreamId);
            }
            String features = userId == null
                    ? "<mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms>"
                    : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>";
            write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' from='" + domain + "' id='" + id
                    + "' version='1.0'><stream:features>" + features + "</stream:features>");
        }

        private void auth(Xml e) {
            Store.Account a = null;
            if ("PLAIN".equals(e.attr("mechanism"))) {
                String[] parts = new String(Base64.getMimeDecoder().decode(e.text().trim()),
                        StandardCharsets.UTF_8).split("\u0000", -1);
                if (parts.length == 3) {
                    String name = parts[1].replace("\\40", "@");
                    synchronized (store) {
                        a = store.find(name);
                        if (a != null && !a.password.equals(parts[2])) {
                            a = null;
                        }
                        if (a != null) {
                            try {
                                a.profile.put("timeLastLogin", store.stamp());
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                }
            }
            if (a == null) {
                write("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
            } else {
                userId = a.id;
                write("<success xmlns='" + SASL + "'/>");
            }
        }

        private void iq(Xml e) {
            String id = Xml.esc(e.attr("id"));
            String type = e.attr("type");
            if ("result".equals(type) || "error".equals(type)) {
                return;
            }
            Xml q = e.children.isEmpty() ? null : e.children.get(0);
            String ns = q == null ? "" : String.valueOf(q.attr("xmlns"));
            String to = jid == null ? "" : " to='" + Xml.esc(jid) + "'";
            String head = "<iq type='result' id='" + id + "' from='" + domain + "'" + to + ">";
            if (userId == null) {
                write("<iq type='error' id='" + id + "'><error type='auth'><not-authorized"
                        + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            } else if (ns.equals("urn:ietf:params:xml:ns:xmpp-bind")) {
                Xml r = q.child("resource");
                String resource = r == null || r.text().trim().isEmpty() ? "stub" : r.text().trim();
                bind(userId + "@" + domain + "/" + resource);
                write("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                        + Xml.esc(jid) + "</jid></bind></iq>");
            } else if (ns.equals("urn:ietf:params:xml:ns:xmpp-session") || ns.equals("urn:xmpp:ping")) {
                write(head + "</iq>");
            } else if (ns.equals("jabber:iq:roster")) {
                write(head + "<query xmlns='jabber:iq:roster'/></iq>");
            } else if (ns.equals("com.lvtech.vcard")) {
                String response;
                synchronized (store) {
                    Store.Account a = store.accounts.get(userId);
                    response = a == null ? UserService.reply(500, "") : UserService.reply(0, a.profile);
                }
                write(head + "<query xmlns='com.lvtech.vcard'><response>" + Xml.escText(response)
                        + "</response></query></iq>");
            } else if (ns.equals("com.lvtech.userpoint")) {
                int points;
                synchronized (store) {
                    Store.Account a = store.accounts.get(userId);
                    Xml t = q.child("type");
                    if (a != null && t != null && t.text().startsWith("share")) {
                        a.points++;
                    }
                    points = a == null ? 0 : a.points;
                }
                write(head + "<query xmlns='com.lvtech.userpoint'><response>"
                        + Xml.escText(UserService.reply(0, points)) + "</response></query></iq>");
            } else {
                write("<iq type='error' id='" + id + "' from='" + domain + "'" + to + ">"
                        + "<error type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/>"
                        + "</error></iq>");
            }
        }

        /** Binds the JID; a session already bound to it is ended with a conflict. */
        private void bind(String full) {
            List<Session> old = new ArrayList<>();
            synchronized (XmppServer.this) {
                for (Session s : sessions) {
                    if (full.equals(s.jid)) old.add(s);
                }
                sessions.removeAll(old);
                jid = full;
                sessions.add(this);
            }
            for (Session s : old) {
                s.write("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                s.close();
            }
        }

        void write(String xml) {
            try {
                synchronized (out) {
                    out.write(xml.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException ignored) {
                close();
            }
        }

        void close() {
            synchronized (XmppServer.this) {
                sessions.remove(this);
            }
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }
}
