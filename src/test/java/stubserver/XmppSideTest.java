package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

/** The server's XMPP side, through Smack's TCP connection set up as the app sets it up. */
public class XmppSideTest {

    private static FitnessServer server;

    /** The app's "com.lvtech.vcard" query and the JSON text of its reply. */
    static class VCard extends IQ {
        String response;

        @Override
        public CharSequence getChildElementXML() {
            return "<query xmlns='com.lvtech.vcard'/>";
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = FitnessServer.start(0, 0);
        ProviderManager.addIQProvider("query", "com.lvtech.vcard", new IQProvider() {
            @Override
            public IQ parseIQ(XmlPullParser parser) throws Exception {
                VCard v = new VCard();
                while (!(parser.next() == XmlPullParser.END_TAG && parser.getName().equals("query"))) {
                    if (parser.getEventType() == XmlPullParser.TEXT) v.response = parser.getText();
                }
                return v;
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        FitnessServer.stop();
    }

    private static XMPPTCPConnection connect() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(FitnessServer.HOST, server.xmppPort());
        config.setReconnectionAllowed(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        config.setSendPresence(true);
        config.setRosterLoadedAtLogin(true);
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.connect();
        return c;
    }

    private static String register(String email, String password) throws Exception {
        UserServiceApi api = (UserServiceApi) new com.caucho.hessian.client.HessianProxyFactory()
                .create(UserServiceApi.class, server.userServiceUrl());
        String reply = api.regist(new JSONObject().put("email", email).put("nickName", "n").put("password", password).toString(), null);
        String id = new JSONObject(reply).getJSONObject("result").getString("userName");
        api.updateUserInfo(new JSONObject().put("userName", id).put("stepsGoals", 9000).put("goalUpdateTime", 0).toString(), null);
        return id;
    }

    @Test
    public void loginBindsTheUserIdAndTheVcardHoldsTheUploadedProfile() throws Exception {
        String id = register("dee@example.com", "secret");
        XMPPTCPConnection c = connect();
        c.login("dee@example.com", "secret", "SportWirstlet");
        assertTrue(c.getUser(), c.getUser().startsWith(id + "@"));

        VCard q = new VCard();
        q.setType(IQ.Type.GET);
        PacketCollector collector = c.createPacketCollector(new PacketIDFilter(q.getPacketID()));
        c.sendPacket(q);
        VCard reply = (VCard) collector.nextResultOrThrow(5000);
        JSONObject profile = new JSONObject(reply.response).getJSONObject("result");
        assertEquals(id, profile.getString("userName"));
        assertEquals(9000, profile.getInt("stepsGoals"));
        assertTrue(profile.getLong("goalUpdateTime") > 0);
        assertEquals("", profile.getString("homeConfig"));

        PacketCollector messages = c.createPacketCollector(new PacketTypeFilter(Message.class));
        assertEquals(1, server.push(id, new JSONObject().put("type", 1).put("id", "n1")));
        Message m = (Message) messages.nextResult(5000);
        assertEquals("n1", new JSONObject(m.getBody()).getString("id"));
        c.disconnect();
    }

    @Test
    public void wrongPasswordAndUnknownUserAreNotAuthorized() throws Exception {
        register("eve@example.com", "right");
        for (String[] login : new String[][]{{"eve@example.com", "wrong"}, {"nobody@example.com", "right"}}) {
            XMPPTCPConnection c = connect();
            try {
                c.login(login[0], login[1], "SportWirstlet");
                fail("logged in as " + login[0]);
            } catch (SASLErrorException e) {
                assertEquals("not-authorized", e.getSASLFailure().getSASLErrorString());
            } finally {
                c.disconnect();
            }
        }
    }
}
