// Stand-in for the app's own server: Hessian over HTTP (".../uservice" and the files it serves)
// and XMPP, on 127.0.0.1, over one in-memory store; beside it the WeChat service's two calls
// (a union id's subscription state, the steps it reports).
package stubserver;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server on 127.0.0.1. The app reaches it through its custom-server setting
 * ({@link #setting()}: "127.0.0.1:xmppPort:httpPort:FitnessService:fitnessservice").
 * HTTP: POST /FitnessService/fitnessservice/uservice (Hessian, {@link UserServiceApi}) and
 * GET /FitnessService/files/{icons,gpsImage,share}/name for the files uploaded there.
 * The WeChat service ({@link #weixinUrl()}, system property weixinservice.url):
 * GET /WeiXinService/wx/subscribeState and /FitWeiXinService/wx/step.
 */
public final class FitnessServer {

    public static final String HOST = "127.0.0.1";
    public static final String SERVICE_NAME = "FitnessService";
    public static final String SERVICE_PATH = "fitnessservice";

    private static FitnessServer running;

    private final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService executor;
    private final XmppServer xmpp;

    private FitnessServer(int xmppPort, int httpPort) throws IOException {
        xmpp = new XmppServer(store, HOST, xmppPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), httpPort), 0);
        final HessianSkeleton skeleton = new HessianSkeleton(new UserService(store, this), UserServiceApi.class);
        http.createContext("/" + SERVICE_NAME + "/" + SERVICE_PATH + "/uservice", ex -> {
            try {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain", new byte[0]);
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                skeleton.invoke(ex.getRequestBody(), body);
                send(ex, 200, "x-application/hessian", body.toByteArray());
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        });
        http.createContext("/" + SERVICE_NAME + "/files/", ex -> {
            String name = ex.getRequestURI().getPath().substring(("/" + SERVICE_NAME + "/files/").length());
            byte[] bytes;
            synchronized (store) {
                bytes = store.files.get(name);
            }
            if (bytes == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
            }
        });
        http.createContext("/WeiXinService/wx/subscribeState", this::weixin);
        http.createContext("/FitWeiXinService/wx/step", this::weixin);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The WeChat service: {"state": follows} for a union id; a follower's steps are kept ({"code": 0,
     * "message"}), anyone else is answered code 3, not following.
     */
    private void weixin(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String unionId = query.get("unionid");
        JSONObject reply = new JSONObject();
        try {
            synchronized (store) {
                boolean follows = store.weixinFollowers.contains(unionId);
                if (ex.getRequestURI().getPath().endsWith("/subscribeState")) {
                    reply.put("state", follows);
                } else if (follows) {
                    store.weixinSteps.put(unionId, Integer.parseInt(query.get("step")));
                    reply.put("code", 0).put("message", "ok");
                } else {
                    reply.put("code", 3).put("message", "not following the official account");
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, 200, "application/json", reply.toString().getBytes("UTF-8"));
    }

    /** Starts the server (0 picks a free port); a running one is stopped first. */
    public static synchronized FitnessServer start(int xmppPort, int httpPort) throws IOException {
        stop();
        running = new FitnessServer(xmppPort, httpPort);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running.xmpp.close();
            running = null;
        }
    }

    /** The running server, or null. */
    public static synchronized FitnessServer get() {
        return running;
    }

    public int xmppPort() {
        return xmpp.port();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** The value of the app's custom-server preference that points it here. */
    public String setting() {
        return HOST + ":" + xmppPort() + ":" + httpPort() + ":" + SERVICE_NAME + ":" + SERVICE_PATH;
    }

    public String userServiceUrl() {
        return "http://" + HOST + ":" + httpPort() + "/" + SERVICE_NAME + "/" + SERVICE_PATH + "/uservice";
    }

    /** The value of the system property weixinservice.url that points the app's WeChat calls here. */
    public String weixinUrl() {
        return "http://" + HOST + ":" + httpPort();
    }

    /** The WeChat user of this union id follows the official account (WeChat tells the service so). */
    public void followWeixin(String unionId) {
        synchronized (store) {
            store.weixinFollowers.add(unionId);
        }
    }

    /** The steps the WeChat user of this union id reported last, or null. */
    public Integer weixinSteps(String unionId) {
        synchronized (store) {
            return store.weixinSteps.get(unionId);
        }
    }

    String filesUrl() {
        return "http://" + HOST + ":" + httpPort() + "/" + SERVICE_NAME + "/files/";
    }

    /** The last verification code texted to this telephone, or null. */
    public String smsCode(String telephone) {
        synchronized (store) {
            return store.smsCodes.get(telephone);
        }
    }

    /** What the server sent to this telephone or e-mail address, oldest first. */
    public List<String> outbox(String address) {
        synchronized (store) {
            List<String> box = store.outbox.get(address);
            return box == null ? new ArrayList<String>() : new ArrayList<>(box);
        }
    }

    /** Pushes a message with this JSON body to the user's XMPP sessions; tells how many got it. */
    public int push(String userId, JSONObject body) {
        return xmpp.push(userId, body);
    }

    /** The weather the server reports for a city (as its weather source would give it). */
    public void putWeather(String city, int pm25, int min, int max, int uniteCode) throws JSONException {
        JSONObject w = new JSONObject().put("pm25", pm25).put("min", min).put("max", max).put("uniteCode", uniteCode);
        synchronized (store) {
            store.weather.put(city, w);
        }
    }

    /** A legal holiday (type 0) or shifted work day (type 1), date "y-M-d" as the app keys its days. */
    public void putHoliday(String date, int type) {
        synchronized (store) {
            store.holidays.put(date, type);
        }
    }

    /** App (type 1) or firmware (3..7) release info, as getAppUpdateInfo hands it out. */
    public void putRelease(JSONObject info) {
        synchronized (store) {
            store.releases.put(info.optInt("type"), info);
        }
    }

    public void putShop(JSONObject shop) {
        synchronized (store) {
            store.shops.add(shop);
        }
    }

    /** Starts the server: args [xmppPort [httpPort]], defaults 15222 and 18080. */
    public static void main(String[] args) throws Exception {
        FitnessServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 15222,
                args.length > 1 ? Integer.parseInt(args[1]) : 18080);
        System.out.println("stub server on " + s.setting());
        Thread.currentThread().join();
    }
}
