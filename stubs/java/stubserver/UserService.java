// Stand-in for the app's server: the Hessian "uservice" methods, working on the in-memory Store.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The server side of the calls the app makes. Replies are {"code", "err", "result"}: code 0 is
 * success; 1 means an unknown user, entry or item; the others are the codes the app's screens test.
 */
class UserService implements UserServiceApi {

    /** The sections of the profile that carry their own updateTime. */
    private static final String[] SECTIONS = {"spareInfo", "bandSetting", "homeConfig", "utilsSetting"};
    private static final int MAX_MEMBERS = 8;

    private final Store store;
    private final FitnessServer server;
    private final Random random = new Random();

    UserService(Store store, FitnessServer server) {
        this.store = store;
        this.server = server;
    }

    static String reply(int code, Object result) {
        try {
            return new JSONObject().put("code", code).put("err", code == 0 ? "" : "error " + code)
                    .put("result", result == null ? "" : result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(Object result) {
        return reply(0, result);
    }

    /** Runs a call under the store's lock; a malformed request gets code 500. */
    private String run(Call call) {
        synchronized (store) {
            try {
                return call.run();
            } catch (JSONException | RuntimeException e) {
                return reply(500, String.valueOf(e.getMessage()));
            }
        }
    }

    private interface Call {
        String run() throws JSONException;
    }

    // ---------------------------------------------------------------- accounts

    @Override
    public String regist(final String account, final byte[] picture) {
        return run(() -> {
            JSONObject req = new JSONObject(account);
            String password = req.optString("password");
            String email = req.optString("email").trim();
            String telephone = req.optString("telephone").trim();
            if (password.isEmpty() || email.isEmpty() && telephone.isEmpty()) {
                return reply(111, "");
            }
            if (!email.isEmpty()) {
                if (store.find(email) != null) return reply(101, "");
            } else {
                if (store.find(telephone) != null) return reply(2, "");
                String code = req.optString("code");
                if (code.isEmpty()) return reply(305, "");
                if (!code.equals(store.smsCodes.get(telephone))) return reply(304, "");
                store.smsCodes.remove(telephone);
            }
            Store.Account a = store.create(password, req.optString("nickName"));
            a.email = email;
            a.telephone = telephone;
            a.profile.put("email", email).put("telephone", telephone);
            if (picture != null && picture.length > 0) {
                a.profile.put("headIcon", saveFile("icons/", "head_" + a.id + "_" + store.stamp() + ".jpg", picture));
            }
            return ok(new JSONObject().put("userName", a.id));
        });
    }

    @Override
    public String getTelephoneCode(final String telephone) {
        return run(() -> {
            if (store.find(telephone) != null) return reply(301, "");
            sendCode(telephone);
            return ok(new JSONObject().put("state", true));
        });
    }

    @Override
    public String moblileExist(final String telephone) {
        return run(() -> ok(new JSONObject().put("isExist", store.find(telephone) != null)));
    }

    @Override
    public String emailExist(final String email) {
        return run(() -> ok(new JSONObject().put("isExist", store.find(email) != null)));
    }

    @Override
    public String sendSms(final String telephone) {
        return run(() -> {
            boolean known = store.find(telephone) != null;
            if (known) sendCode(telephone);
            return ok(new JSONObject().put("isSuc", known));
        });
    }

    @Override
    public String setpswBySms(final String telephone, final String checkCode, final String password) {
        return run(() -> {
            Store.Account a = store.find(telephone);
            if (a == null) return reply(1, "");
            if (checkCode == null || !checkCode.equals(store.smsCodes.get(telephone))) return reply(304, "");
            if (password == null || password.isEmpty()) return reply(111, "");
            store.smsCodes.remove(telephone);
            a.password = password;
            return ok("");
        });
    }

    @Override
    public String findpswByEmail(final String email) {
        return run(() -> {
            Store.Account a = store.find(email);
            if (a == null || a.email.isEmpty()) return ok(new JSONObject().put("isSuc", false));
            a.password = String.format("%08d", random.nextInt(100000000));
            store.send(a.email, "Your new password: " + a.password);
            return ok(new JSONObject().put("isSuc", true));
        });
    }

    private void sendCode(String telephone) {
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(telephone, code);
        store.send(telephone, code);
    }

    @Override
    public String loginWithQQ(String json) {
        return socialLogin("qq", "open_id", json);
    }

    @Override
    public String loginWithWeiXin(String json) {
        return socialLogin("wx", "open_id", json);
    }

    @Override
    public String loginWithWeibo(String json) {
        return socialLogin("wb", "weibo_id", json);
    }

    /** Finds or creates the account of a social id; the reply holds the login for XMPP. */
    private String socialLogin(final String platform, final String idKey, final String json) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            String openId = req.optString(idKey);
            if (openId.isEmpty()) return reply(111, "");
            Store.Account a = store.accounts.get(store.socialIds.get(platform + ":" + openId));
            if (a == null) {
                a = store.create(Long.toHexString(random.nextLong()), req.optString("nickName"));
                a.email = platform + "_" + openId;
                a.profile.put("email", a.email).put("headIcon", req.optString("headIcon"))
                        .put("sex", req.optInt("gender"));
                store.socialIds.put(platform + ":" + openId, a.id);
            }
            return ok(new JSONObject().put("email", a.email).put("password", a.password));
        });
    }

    // ---------------------------------------------------------------- profile

    @Override
    public String updateUserInfo(final String json, final byte[] photo) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            Store.Account a = store.accounts.get(req.optString("userName"));
            if (a == null) return reply(1, "");
            long time = store.stamp();
            JSONArray modified = new JSONArray();
            Iterator<String> keys = req.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("userName") || key.equals("updateTime")) {
                    continue; // the id, and the time that comes with alarmInfo
                }
                Object value = req.get(key);
                if (key.equals("alarmInfo")) {
                    value = new JSONObject().put("alarmInfo", value).put("updateTime", time).toString();
                } else if (key.equals("goalUpdateTime")) {
                    value = time;
                } else if (isSection(key)) {
                    value = stamped(value, time);
                }
                a.profile.put(key, value);
                modified.put(key);
            }
            if (photo != null && photo.length > 0) {
                a.profile.put("headIcon", saveFile("icons/", "head_" + a.id + "_" + time + ".jpg", photo));
                modified.put("headIcon");
            }
            return ok(new JSONObject().put("modifyField", modified.toString()).put("timeLastUpdate", time)
                    .put("headIcon", a.profile.optString("headIcon")));
        });
    }

    private static boolean isSection(String key) {
        for (String s : SECTIONS) {
            if (s.equals(key)) return true;
        }
        return false;
    }

    /** A section as stored: its JSON text with updateTime set to the server's time. */
    private static String stamped(Object value, long time) {
        try {
            JSONObject o = value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
            return o.put("updateTime", time).toString();
        } catch (JSONException e) {
            return value.toString();
        }
    }

    @Override
    public String updateUserSetting(final String json) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            Store.Account a = store.accounts.get(req.optString("userName"));
            if (a == null) return reply(1, "");
            if (req.has("k3Setting")) a.profile.put("k3Setting", req.get("k3Setting").toString());
            if (req.has("k3AlarmInfo")) {
                // the app keeps {"k3AlarmInfo": [...], "updateTime": t}, as with alarmInfo
                Object alarms = req.get("k3AlarmInfo");
                a.profile.put("k3AlarmInfo", alarms instanceof JSONArray
                        ? new JSONObject().put("k3AlarmInfo", alarms).put("updateTime", store.stamp()).toString()
                        : alarms.toString());
            }
            return ok(new JSONObject().put("userName", a.id).put("k3Setting", a.profile.getString("k3Setting"))
                    .put("k3AlarmInfo", a.profile.getString("k3AlarmInfo")));
        });
    }

    @Override
    public String findUserByUserName(final String userId, final String otherUserId) {
        return run(() -> {
            Store.Account a = store.accounts.get(otherUserId);
            return a == null ? reply(1, "") : ok(new JSONObject(a.profile.toString()));
        });
    }

    @Override
    public String updateLocation(final String json, final String userId) {
        return run(() -> {
            Store.Account a = store.accounts.get(userId);
            if (a == null) return reply(1, "");
            JSONObject req = new JSONObject(json);
            a.profile.put("lat", req.optDouble("lat")).put("lng", req.optDouble("lng"));
            return ok("");
        });
    }

    // ---------------------------------------------------------------- family members

    @Override
    public String addMember(final String json, final byte[] headIcon) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            Store.Account a = store.accounts.get(req.optString("userName"));
            if (a == null) return reply(1, "");
            if (a.members.size() >= MAX_MEMBERS) return reply(22, "");
            int memberId = store.newMemberId();
            JSONObject m = new JSONObject(json).put("userName", a.id).put("memberId", memberId).put("headIcon", "");
            if (headIcon != null && headIcon.length > 0) {
                m.put("headIcon", saveFile("icons/", "member_" + memberId + "_" + store.stamp() + ".jpg", headIcon));
            }
            a.members.add(m);
            return ok(m);
        });
    }

    @Override
    public String updateMember(final String json, final byte[] headIcon) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            JSONObject m = findMember(req.optInt("memberId", -1));
            if (m == null) return reply(1, "");
            Iterator<String> keys = req.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                m.put(key, req.get(key));
            }
            if (headIcon != null && headIcon.length > 0) {
                m.put("headIcon", saveFile("icons/", "member_" + m.getInt("memberId") + "_" + store.stamp() + ".jpg", headIcon));
            }
            return ok(m);
        });
    }

    private JSONObject findMember(int memberId) throws JSONException {
        for (Store.Account a : store.accounts.values()) {
            for (JSONObject m : a.members) {
                if (m.getInt("memberId") == memberId) return m;
            }
        }
        return null;
    }

    @Override
    public String deleteUserMember(final String json) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            Store.Account a = store.accounts.get(req.optString("userName"));
            if (a == null) return reply(1, "");
            int memberId = req.optInt("memberId", -1);
            for (Iterator<JSONObject> it = a.members.iterator(); it.hasNext(); ) {
                if (it.next().getInt("memberId") == memberId) {
                    it.remove();
                    return ok(new JSONObject().put("state", true).put("memberId", memberId));
                }
            }
            return reply(1, "");
        });
    }

    @Override
    public String findUserMembers(final String userId) {
        return run(() -> {
            Store.Account a = store.accounts.get(userId);
            return a == null ? reply(1, "") : ok(new JSONArray(a.members));
        });
    }

    // ---------------------------------------------------------------- history

    /**
     * Stores the rows of each window, then hands back, for each window, the server's last update
     * time there and, when that is newer than the app's, every row the server holds in it.
     */
    @Override
    public String uploadHistory(final String json) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            Store.Account a = store.accounts.get(req.optString("userId"));
            if (a == null) return reply(1, "");
            int type = req.getInt("type");
            Map<String, JSONObject> rows = a.history.get(type);
            if (rows == null) a.history.put(type, rows = new HashMap<>());
            JSONArray windows = req.optJSONArray("allData");
            JSONArray out = new JSONArray();
            for (int i = 0; windows != null && i < windows.length(); i++) {
                JSONObject w = windows.getJSONObject(i);
                long start = w.getLong("startTime");
                long end = w.getLong("endTime");
                JSONArray data = w.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    long time = store.stamp();
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject row = data.getJSONObject(j);
                        rows.put(rowKey(row), new JSONObject().put("row", row).put("stamp", time));
                    }
                }
                long newest = 0;
                List<JSONObject> inWindow = new ArrayList<>();
                for (JSONObject r : rows.values()) {
                    long t = rowTime(r.getJSONObject("row"));
                    if (t >= start && t < end) {
                        inWindow.add(r.getJSONObject("row"));
                        newest = Math.max(newest, r.getLong("stamp"));
                    }
                }
                JSONObject o = new JSONObject().put("startTime", start).put("endTime", end)
                        .put("lastUpdateTime", newest);
                if (newest > w.optLong("lastUpdateTime")) {
                    o.put("data", new JSONArray(inWindow));
                }
                out.put(o);
            }
            return ok(new JSONObject().put("type", type).put("allData", out));
        });
    }

    /** The time a history row stands at (the app's day time "showTime", else "time"). */
    private static long rowTime(JSONObject row) {
        return row.has("showTime") ? row.optLong("showTime") : row.optLong("time", row.optLong("startTime"));
    }

    private static String rowKey(JSONObject row) {
        return rowTime(row) + "|" + row.optString("time") + "|" + row.optString("memberId") + "|"
                + row.optString("sportType") + "|" + row.optString("sleepId") + "|" + row.optString("sportId");
    }

    // ---------------------------------------------------------------- files

    @Override
    public String uploadGpsImage(final byte[] image, final String fileName) {
        return run(() -> {
            if (image == null || fileName == null || fileName.isEmpty() || fileName.contains("/")) return reply(111, "");
            return ok(saveFile("gpsImage/", fileName, image));
        });
    }

    @Override
    public String uploadShareImage(final byte[] image) {
        return run(() -> {
            if (image == null || image.length == 0) return reply(111, "");
            String name = saveFile("share/", "share_" + store.stamp() + ".jpg", image);
            return ok(new JSONObject().put("shareUrl", server.filesUrl() + "share/" + name));
        });
    }

    private String saveFile(String folder, String name, byte[] bytes) {
        store.files.put(folder + name, bytes.clone());
        return name;
    }

    // ---------------------------------------------------------------- info

    @Override
    public String getAppUpdateInfo(final String json) {
        return run(() -> {
            JSONObject info = store.releases.get(new JSONObject(json).optInt("type"));
            return info == null ? reply(1, "") : ok(info);
        });
    }

    @Override
    public String requestWeatherByCityAndLocation(final String city, final String lat, final String lng) {
        return run(() -> {
            JSONObject w = store.weather.get(city);
            return w == null ? reply(1, "") : ok(w);
        });
    }

    @Override
    public String getLegalHolidays(final int year) {
        return run(() -> {
            JSONArray days = new JSONArray();
            for (Map.Entry<String, Integer> e : store.holidays.entrySet()) {
                // the app asks with year 0: every year's days
                if (year == 0 || e.getKey().startsWith(year + "-")) {
                    days.put(new JSONObject().put("date", e.getKey()).put("type", e.getValue()));
                }
            }
            return ok(days);
        });
    }

    // ---------------------------------------------------------------- business cards

    @Override
    public String addBusinessCard(final String json) {
        return run(() -> {
            JSONObject card = new JSONObject(json);
            String userId = card.optString("userId");
            if (!store.accounts.containsKey(userId)) return reply(1, "");
            card.put("updateTime", store.stamp());
            store.cards.put(userId + "|" + card.optInt("type"), card);
            return ok(card);
        });
    }

    @Override
    public String searchBusinessCard(final String userId) {
        return run(() -> {
            JSONArray found = new JSONArray();
            for (JSONObject card : store.cards.values()) {
                if (card.optString("userId").equals(userId)) found.put(card);
            }
            return ok(found);
        });
    }

    // ---------------------------------------------------------------- calendar

    /**
     * Stores the app's entries and returns those of the user changed after the app's updateTime.
     * A changed meeting is copied into the entries the other participants hold, who get a push.
     */
    @Override
    public String SyncSchedule(final String json) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            String userId = req.optString("userId");
            Store.Account a = store.accounts.get(userId);
            if (a == null) return reply(1, "");
            long since = req.optLong("updateTime");
            Map<String, JSONObject> mine = calendar(userId);
            String data = req.optString("data");
            JSONArray entries = data.isEmpty() ? new JSONArray() : new JSONArray(data);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                e.put("userId", userId);
                boolean isNew = !mine.containsKey(e.getString("calendarId"));
                long time = store.stamp();
                mine.put(e.getString("calendarId"), e.put("_stamp", time));
                String meetingId = e.optString("meetingId");
                if (!meetingId.isEmpty()) {
                    shareMeeting(a, e, isNew, time);
                }
            }
            long newest = since;
            JSONArray changed = new JSONArray();
            for (JSONObject e : mine.values()) {
                if (e.getLong("_stamp") > since) {
                    newest = Math.max(newest, e.getLong("_stamp"));
                    changed.put(withoutStamp(e));
                }
            }
            return ok(new JSONObject().put("userId", userId).put("updateTime", newest).put("data", changed.toString()));
        });
    }

    private void shareMeeting(Store.Account from, JSONObject e, boolean isNew, long time) throws JSONException {
        JSONObject content = new JSONObject().put("nickName", from.profile.optString("nickName"))
                .put("title", e.optString("title"));
        JSONObject push = new JSONObject().put("type", isNew ? 245 : 246).put("id", "meeting_" + time)
                .put("content", content.toString());
        for (Map.Entry<String, Map<String, JSONObject>> cal : store.calendars.entrySet()) {
            if (cal.getKey().equals(from.id)) continue;
            for (JSONObject other : cal.getValue().values()) {
                if (!e.optString("meetingId").equals(other.optString("meetingId"))) continue;
                if (!isNew) {
                    for (String key : new String[]{"title", "extras", "type", "startTime", "endTime",
                            "repeatType", "repeatContent", "deleteFlag"}) {
                        if (e.has(key)) other.put(key, e.get(key));
                    }
                    other.put("_stamp", time);
                }
                server.push(cal.getKey(), push);
            }
        }
    }

    private Map<String, JSONObject> calendar(String userId) {
        Map<String, JSONObject> c = store.calendars.get(userId);
        if (c == null) store.calendars.put(userId, c = new HashMap<>());
        return c;
    }

    private static JSONObject withoutStamp(JSONObject e) throws JSONException {
        JSONObject copy = new JSONObject(e.toString());
        copy.remove("_stamp");
        return copy;
    }

    @Override
    public String getSchedulePersons(final String json) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            JSONObject entry = calendar(req.optString("userId")).get(req.optString("calendarId"));
            if (entry == null) return reply(1, "");
            String meetingId = entry.optString("meetingId");
            JSONArray persons = new JSONArray();
            for (Map.Entry<String, Map<String, JSONObject>> cal : store.calendars.entrySet()) {
                for (JSONObject e : cal.getValue().values()) {
                    boolean same = e == entry || !meetingId.isEmpty() && meetingId.equals(e.optString("meetingId"))
                            && e.optInt("deleteFlag") == 0;
                    Store.Account p = store.accounts.get(cal.getKey());
                    if (same && p != null) {
                        persons.put(new JSONObject(p.profile.toString()));
                        break;
                    }
                }
            }
            return ok(persons);
        });
    }

    // ---------------------------------------------------------------- transit card, shops

    @Override
    public String updateCplc(final String json) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            String cplc = req.optString("cplc");
            if (cplc.isEmpty()) return reply(111, "");
            store.cplcs.put(cplc, req.optInt("flag"));
            return ok("");
        });
    }

    @Override
    public String getStarWristShops() {
        return run(() -> ok(new JSONArray(store.shops)));
    }

    @Override
    public String getStarWristMember(final String userId) {
        return run(() -> {
            JSONObject m = store.starWristMembers.get(userId);
            return m == null ? reply(1, "") : ok(m);
        });
    }

    @Override
    public String editStarWristMember(final String json) {
        return run(() -> {
            JSONObject req = new JSONObject(json);
            String userId = req.optString("userId");
            if (!store.accounts.containsKey(userId)) return reply(1, "");
            JSONObject m = store.starWristMembers.get(userId);
            if (m == null) store.starWristMembers.put(userId, m = new JSONObject().put("userId", userId));
            m.put("phone", req.optString("phone"));
            return ok(m);
        });
    }

    // ---------------------------------------------------------------- transit-card membership

    /**
     * The card operator's answer travels inside the result as {"code", "result":
     * "responseCode=NN&phone=..."}: 01 the phone is a member, 00 a code was texted to it.
     */
    @Override
    public String LNT_userInfoSync(final String query) {
        return run(() -> {
            String phone = param(query, "phone");
            if (phone.isEmpty()) return ok(new JSONObject().put("code", 1).put("result", "responseCode=02&phone="));
            String responseCode = "01";
            if (!store.lntMembers.contains(phone)) {
                String code = String.format("%06d", random.nextInt(1000000));
                store.lntCodes.put(phone, code);
                store.send(phone, code);
                responseCode = "00";
            }
            return ok(new JSONObject().put("code", 0).put("result", "responseCode=" + responseCode + "&phone=" + phone));
        });
    }

    /** 00 when the code texted to the phone matches (the phone becomes a member), else 01. */
    @Override
    public String LNT_checkVerifyCode(final String query) {
        return run(() -> {
            String phone = param(query, "phone");
            String code = param(query, "verifyCode");
            boolean right = !code.isEmpty() && code.equals(store.lntCodes.get(phone));
            if (right) {
                store.lntCodes.remove(phone);
                store.lntMembers.add(phone);
            }
            return ok(new JSONObject().put("code", 0).put("result", "responseCode=" + (right ? "00" : "01") + "&phone=" + phone));
        });
    }

    /** A value of a "k=v&k=v" query, or "". */
    private static String param(String query, String key) {
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        }
        return "";
    }
}
