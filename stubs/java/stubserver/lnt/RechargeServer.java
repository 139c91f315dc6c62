// Stand-in for the transit-card recharge server (HTTP POST of a Base64 JSON envelope to
// .../mallczmid!<Action>.action, as the library's RechargeRequester sends): complaints, orders and
// the card-read step of a recharge on an in-memory store, on 127.0.0.1. No payment reaches it, so
// an order stays unpaid (step "01"). registerApp is the host-app licence check and always refuses.
package stubserver.lnt;

import com.evvonix.rechargelibrary.nfc.CryptoUtils;
import com.evvonix.rechargelibrary.nfc.Decryptor;
import com.evvonix.rechargelibrary.nfc.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The action is the path text after the last '!' with ".action" removed. The body is Base64 JSON
 * whose data field is decrypted with its timestamp by Decryptor. The decrypted fields, with the
 * action added, are logged in requests and answered while the server's lock is held. Most replies
 * carry status "0" and data that is Base64-encoded, passed through Md5Util.signParams (the fourth
 * element is kept) and signed with the last 8 characters of an MD5 over timestamp and data.
 * Complaints and orders are filtered by the userid inside userinfo. ComplaintQuery pages are
 * zero-based, and pagesize defaults to 5. Any exception yields a status "1" reply.
 */
public class RechargeServer implements HttpHandler {

    /** Complaints as the list reply carries them, each with the user who filed it. */
    public final List<JSONObject> complaints = new ArrayList<JSONObject>();
    /** Every decoded request: the action name, then its fields. */
    public final List<JSONObject> requests = new ArrayList<JSONObject>();
    /** Orders by id: order, userid, logiccardnum, physicscardnum, chargeamt (fen), step. */
    public final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private HttpServer server;

    public RechargeServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/APPMall/mall/mallczmid";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('!') + 1).replace(".action", "");
        String reply;
        try {
            JSONObject envelope = new JSONObject(CryptoUtils.base64Decode(
                    new String(AccountServer.readAll(ex.getRequestBody()), "UTF-8")));
            String ts = envelope.getString("timestamp");
            JSONObject fields = new JSONObject(Decryptor.decryptData(ts, envelope.getString("data")));
            fields.put("action", action);
            synchronized (this) {
                requests.add(fields);
                reply = answer(action, fields);
            }
        } catch (Exception e) {
            reply = CryptoUtils.base64Encode("{\"status\":\"1\",\"errmsg\":\"预期返回值有误\"}");
        }
        byte[] out = reply.getBytes("UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private String answer(String action, JSONObject in) throws Exception {
        String user = in.has("userinfo") ? new JSONObject(in.getString("userinfo")).optString("userid") : "";
        JSONObject data = new JSONObject();
        if ("ComplaintQuery".equals(action)) {
            JSONArray list = new JSONArray();
            int page = in.optInt("page"), size = Math.max(1, in.optInt("pagesize", 5));
            int seen = 0;
            for (JSONObject c : complaints) {
                if (user.equals(c.optString("userid"))) {
                    if (seen >= page * size && list.length() < size) {
                        list.put(c);
                    }
                    seen++;
                }
            }
            data.put("complaintarr", list);
        } else if ("ComplaintSubmit".equals(action)) {
            JSONObject c = new JSONObject(in.toString());
            c.put("userid", user);
            c.put("status", "01");
            complaints.add(c);
            data.put("result", "01");
        } else if ("payControlVersion".equals(action)) {
            JSONObject version = new JSONObject();
            version.put("timestamp", String.valueOf(System.currentTimeMillis()));
            version.put("status", "0");
            version.put("versioncode", "2.0");
            return CryptoUtils.base64Encode(version.toString());
        } else if ("APPLogin".equals(action)) {
            // The card is asked for its directory and its issuer file (card number), each frame
            // being seq, length, command, expected status word.
            JSONArray toreader = new JSONArray();
            String[] commands = {"00A4000002DDF1", "00B0950808"};
            for (int i = 0; i < commands.length; i++) {
                toreader.put(String.format("%02X%02X%s9000", i + 1, commands[i].length() / 2, commands[i]) + "0000");
            }
            data.put("serial", String.valueOf(requests.size()));
            data.put("key", "");
            data.put("toreader", toreader.toString());
        } else if ("OrderInforQuery".equals(action)) {
            JSONArray ids = new JSONArray(in.optString("orderarr", "[]")), found = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject o = orders.get(ids.optString(i));
                if (o != null && user.equals(o.optString("userid"))) {
                    found.put(o);
                }
            }
            if (found.length() == 0) {
                return reply("1", "订单不存在", null);
            }
            data.put("orderresult", found);
        } else if ("registerApp".equals(action)) {
            JSONObject refused = new JSONObject();
            refused.put("timestamp", String.valueOf(System.currentTimeMillis()));
            refused.put("status", "1");
            refused.put("resultcode", "0");
            refused.put("platform", in.optString("platform"));
            refused.put("errmsg", "app未认证");
            return CryptoUtils.base64Encode(refused.toString());
        } else {
            return reply("1", "不支持的接口", null);
        }
        return reply("0", "", data);
    }

    private static String reply(String status, String errmsg, JSONObject data) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        JSONObject out = new JSONObject();
        out.put("timestamp", ts);
        out.put("status", status);
        out.put("errmsg", errmsg);
        if (data != null) {
            String enc = Md5Util.signParams(ts, CryptoUtils.base64Encode(data.toString()))[3];
            String mac = Md5Util.md5Hex("{\"timestamp\":\"" + ts + "\",\"data\":\"" + enc + "\"}");
            out.put("data", enc);
            out.put("mac", mac.substring(mac.length() - 8));
        }
        return CryptoUtils.base64Encode(out.toString());
    }
}
