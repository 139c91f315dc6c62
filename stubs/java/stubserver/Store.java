// Stand-in for the app's server: its in-memory data (accounts, profiles, history, calendar, ...).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** All the server keeps, in memory. Every access goes through the store's lock. */
final class Store {

    /** One account: login names, password, and the profile the vcard IQ hands out. */
    static final class Account {
        final String id;
        String email = "";
        String telephone = "";
        String password;
        /** The profile as the app reads it (vcard "result"); "userName" is the numeric id. */
        final JSONObject profile = new JSONObject();
        final List<JSONObject> members = new ArrayList<>();
        /** type -> (row key -> row); each row carries the server's "_stamp". */
        final Map<Integer, Map<String, JSONObject>> history = new HashMap<>();
        int points;

        Account(String id) {
            this.id = id;
        }
    }

    private long nextId = 10001;
    private int nextMemberId = 1;
    private long lastStamp;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Verification codes sent by SMS, by telephone. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Every SMS and mail the server sent, by address (telephone or e-mail), oldest first. */
    final Map<String, List<String>> outbox = new HashMap<>();
    /** Social-login accounts: "qq:openid" -> account id. */
    final Map<String, String> socialIds = new HashMap<>();
    /** Served files: "icons/x.jpg" -> bytes. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Calendar entries: userId -> (calendarId -> entry with "_stamp"). */
    final Map<String, Map<String, JSONObject>> calendars = new HashMap<>();
    /** Business cards: "userId|type" -> card. */
    final Map<String, JSONObject> cards = new LinkedHashMap<>();
    final Map<String, JSONObject> weather = new HashMap<>();
    /** Legal holidays and shifted work days: "yyyy-MM-dd" -> type (0 rest, 1 work). */
    final Map<String, Integer> holidays = new TreeMap<>();
    /** App and firmware release info by type (1 app, 3..7 firmware). */
    final Map<Integer, JSONObject> releases = new HashMap<>();
    final Map<String, Integer> cplcs = new HashMap<>();
    final List<JSONObject> shops = new ArrayList<>();
    final Map<String, JSONObject> starWristMembers = new HashMap<>();
    /** Transit-card (LNT) membership: phones that are members, and codes texted to join. */
    final java.util.Set<String> lntMembers = new java.util.HashSet<>();
    /** The WeChat service: union ids that follow the official account, and the steps each reported last. */
    final java.util.Set<String> weixinFollowers = new java.util.HashSet<>();
    final Map<String, Integer> weixinSteps = new HashMap<>();
    final Map<String, String> lntCodes = new HashMap<>();

    /** A strictly increasing server time in millis. */
    synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    synchronized Account create(String password, String nickName) throws JSONException {
        Account a = new Account(String.valueOf(nextId++));
        a.password = password;
        long now = stamp();
        // the sections the app reads from a fresh profile; empty until the app uploads them
        a.profile.put("userName", a.id).put("nickName", nickName == null ? "" : nickName)
                .put("headIcon", "").put("sex", 0).put("birthDay", "").put("height", 0).put("weight", 0)
                .put("devOwned", 0).put("remarkName", "").put("goalUpdateTime", 0)
                .put("isSeeMe", 0).put("shield", 0).put("lntUserPhone", "").put("lntUserPhoneUpdateTime", 0)
                .put("homeConfig", "").put("alarmInfo", "").put("spareInfo", "").put("bandSetting", "")
                .put("k3Setting", "").put("k3AlarmInfo", "").put("utilsSetting", "")
                .put("authenMsg", 0).put("timeRegist", now).put("timeLastLogin", 0);
        accounts.put(a.id, a);
        return a;
    }

    synchronized int newMemberId() {
        return nextMemberId++;
    }

    /** The account a login name stands for: its numeric id, e-mail or telephone. */
    synchronized Account find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Account a = accounts.get(name);
        if (a != null) {
            return a;
        }
        for (Account b : accounts.values()) {
            if (name.equalsIgnoreCase(b.email) || name.equals(b.telephone)) {
                return b;
            }
        }
        return null;
    }

    synchronized void send(String address, String text) {
        List<String> box = outbox.get(address);
        if (box == null) {
            outbox.put(address, box = new ArrayList<>());
        }
        box.add(text);
        System.out.println("[stub server] to " + address + ": " + text);
    }
}
