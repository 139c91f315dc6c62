// Stand-in for the transit-card SDK's account web service (SOAP over HTTP; the library's
// WebServiceCaller is its client): accounts, check codes and passwords in memory, on 127.0.0.1.
package stubserver.lnt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Each POST is parsed as SOAP, and the JSON in its arg0 element is checked in two steps: the pid
 * must map to a secret given to the constructor, and the sign must equal the hex MD5 of body, time
 * and secret, compared ignoring case. The Base64 body is then dispatched by head.method while the
 * object's lock is held, so the account and code maps change one request at a time. The result
 * (code, message, optional userId) is Base64-encoded inside an outer head, and the outer code 1,
 * 2, 3 or 9 marks an unknown pid, a bad sign, an unknown method or a parse failure. A check code
 * is removed once it is accepted, and new user ids are "u" plus the map size after one is added.
 */
public class AccountServer implements HttpHandler {

    /** An account: name, phone and the password digest the client sends. */
    public static class Account {
        public String name, phone, password;
        public final String userId;

        public Account(String userId) {
            this.userId = userId;
        }
    }

    private final Map<String, String> secrets = new HashMap<String, String>(); // pid -> secret
    public final Map<String, Account> accounts = new HashMap<String, Account>(); // by name
    public final Map<String, String> codes = new HashMap<String, String>(); // phone -> check code
    private final Random random = new Random();
    private HttpServer server;

    public AccountServer(String pid, String secret) {
        secrets.put(pid, secret);
    }

    public AccountServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            reply = answer(readAll(ex.getRequestBody()));
        } catch (Exception e) {
            reply = envelope(9, "bad request: " + e.getMessage(), null);
        }
        byte[] out = soap(reply).getBytes("UTF-8");
        ex.getResponseHeaders().add("Content-Type", "text/xml;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** arg0 carries {"head":{pid,time,sign,method},"body":base64(json)}. */
    String answer(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        Node arg = doc.getElementsByTagName("arg0").item(0);
        JSONObject request = new JSONObject(arg.getTextContent());
        JSONObject head = request.getJSONObject("head");
        String body = request.getString("body");
        String secret = secrets.get(head.getString("pid"));
        if (secret == null) {
            return envelope(1, "unknown pid", null);
        }
        if (!md5(body + head.getLong("time") + secret).equalsIgnoreCase(head.getString("sign"))) {
            return envelope(2, "bad sign", null);
        }
        JSONObject in = new JSONObject(new String(Base64.getMimeDecoder().decode(body), "UTF-8"));
        String method = head.getString("method");
        synchronized (this) {
            if ("getCheckCode".equals(method)) {
                return checkCode(in);
            } else if ("register".equals(method)) {
                return register(in);
            } else if ("login".equals(method)) {
                Account a = accounts.get(in.optString("name"));
                if (a == null || !a.password.equals(in.optString("password"))) {
                    return result(-1, "用户名或密码错误", null);
                }
                return result(0, "登录成功", a.userId);
            } else if ("forgetPassword".equals(method)) {
                Account a = accounts.get(in.optString("name"));
                if (a == null || !in.optString("code").equals(codes.get(a.phone))) {
                    return result(-1, "验证码错误", null);
                }
                codes.remove(a.phone);
                a.password = in.optString("password");
                return result(0, "密码已重置", null);
            } else if ("updatePassword".equals(method)) {
                Account a = accounts.get(in.optString("name"));
                if (a == null || !a.password.equals(in.optString("password"))) {
                    return result(-1, "旧密码错误", null);
                }
                a.password = in.optString("newPassword");
                return result(0, "修改成功", null);
            }
        }
        return envelope(3, "unknown method " + method, null);
    }

    private String checkCode(JSONObject in) throws Exception {
        String phone = in.optString("phone", null);
        if (phone == null) {
            Account a = accounts.get(in.optString("name"));
            if (a == null) {
                return result(-1, "用户不存在", null);
            }
            phone = a.phone;
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return result(0, "验证码已发送", null);
    }

    private String register(JSONObject in) throws Exception {
        String name = in.optString("name");
        if (accounts.containsKey(name)) {
            return result(-11, "用户名已存在", null);
        }
        String phone = in.optString("phone");
        if (!in.optString("checkCode").equals(codes.get(phone))) {
            return result(-11, "验证码错误", null);
        }
        codes.remove(phone);
        Account a = new Account("u" + (accounts.size() + 1));
        a.name = name;
        a.phone = phone;
        a.password = in.optString("password");
        accounts.put(name, a);
        return result(0, "注册成功", null);
    }

    private String result(int code, String message, String userId) throws Exception {
        JSONObject b = new JSONObject();
        b.put("code", code);
        b.put("message", message);
        if (userId != null) {
            b.put("userId", userId);
        }
        return envelope(0, "ok", b);
    }

    private static String envelope(int code, String message, JSONObject body) {
        try {
            JSONObject head = new JSONObject();
            head.put("code", code);
            head.put("message", message);
            JSONObject out = new JSONObject();
            out.put("head", head);
            out.put("body", body == null ? "" : Base64.getEncoder().encodeToString(body.toString().getBytes("UTF-8")));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String soap(String ret) {
        String text = ret.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<S:Body><ns2:getMessageResponse xmlns:ns2=\"http://account.lntsdk/\"><return>" + text
                + "</return></ns2:getMessageResponse></S:Body></S:Envelope>";
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
