/*
 * Builds and stores a per-user sleep summary from timed sleep entries, and converts it to and from
 * JSON. summarize sorts the entries and charges the gap from each entry to the next to the earlier
 * entry's type. It passes the totals, in seconds, to the full constructor. toJson reads the stored
 * entries for this summary's sleepId from the sleep proxy, and fromJson replaces them, so both
 * need sleepId set first. addRecord merges another summary into this one by adding its counters.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.help.ParamsType;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class K3SleepSummary extends BaseHistoryEntity implements HistoryTypes.HistoryRecord<K3SleepSummary> {

    /**
     * sleepId is the table key and links this summary to its K3SleepEntity rows; equals and
     * hashCode use it together with the base fields.
     */
    @ParamsType(type = ParamsType.Type.KEY)
    private String sleepId;

    @ParamsType
    private long timestamp;

    @ParamsType
    private HistoryTime startTime;
    @ParamsType
    private int actualSleep;

    @ParamsType
    private int restfulSleep;

    @ParamsType
    private int lightSleep;

    @ParamsType
    private int wakeUpSleep;

    @ParamsType
    private int wakeUpCount;


    /**
     * The timestamp argument goes to setTime, not to the timestamp field, which stays 0 until
     * setTimestamp or fromJson sets it. startTime is wrapped in a HistoryTime built from the raw
     * millis.
     */
    public K3SleepSummary(String sleepId, String userId, long timestamp, int uploadFlag, long startTime, int actualSleep, int restfulSleep, int lightSleep, int wakeUpSleep, int wakeUpCount) {
        this.sleepId = sleepId;
        this.userId = userId;
        setTime(timestamp);
        this.uploadFlag = uploadFlag;
        this.startTime = new HistoryTime(startTime);
        this.actualSleep = actualSleep;
        this.restfulSleep = restfulSleep;
        this.lightSleep = lightSleep;
        this.wakeUpSleep = wakeUpSleep;
        this.wakeUpCount = wakeUpCount;
    }

    public K3SleepSummary() {
        // startTime is never left null here, because addRecord and toJson dereference it.
        this.startTime = new HistoryTime(0L, true);
    }

    /**
     * Joins the current user id and now's string form with a colon, so one user gets one id per
     * distinct now value.
     */
    public static String buildSleepId(HistoryTime now) {
        return App.currentUserId() + ":" + now;
    }

    /**
     * Sorts sleeps in place, so the caller's list order changes. Each entry except the last is
     * charged the gap to the entry after it, and the last entry adds nothing. Example: type 2 at 0
     * ms, type 3 at 60000 and type 4 at 180000 give lightSleep 60, restfulSleep 120, actualSleep
     * 180 and wakeUpCount 0. An empty or one-entry list yields all zeros.
     */
    public static K3SleepSummary summarize(HistoryTime now, List<K3SleepEntity> sleeps) {
        Collections.sort(sleeps, HistoryTypes.HistoryItem.ascComparator);


        long startTime;
        // With no entries the start falls back to now's day start.
        if (sleeps.size() > 0) {
            startTime = sleeps.get(0).getTime().getDayStart();
        } else {
            startTime = now.getDayStart();
        }
        int wakeUpCount = 0;

        long wakeUp = 0;
        long actualSleep = 0;
        long restfulSleep = 0;
        long lightSleep = 0;

        for (int i = 0; i < sleeps.size() - 1; i++) {
            K3SleepEntity cur = sleeps.get(i);
            K3SleepEntity next = sleeps.get(i + 1);

            int type = cur.getType();
            // delta is the difference of the two entries' getDayStart values in milliseconds; the
            // totals are cut to whole seconds only at the end.
            long delta = next.getTime().getDayStart() - cur.getTime().getDayStart();
            switch (type) {
                // Type 1 counts as a wake-up but still adds to actualSleep.
                case 1:
                    wakeUpCount++;
                    wakeUp += delta;
                    actualSleep += delta;
                    break;
                case 2:
                    actualSleep += delta;
                    lightSleep += delta;
                    break;
                case 3:
                    actualSleep += delta;
                    restfulSleep += delta;
                    break;
                // Type 4 adds to no total.
                case 4:
                    break;
                // Type 0 is counted like type 2, then falls through to default's break.
                case 0:
                    lightSleep += delta;
                    actualSleep += delta;
                default:
                    break;
            }
        }

        // uploadFlag starts at 0. Each total is divided by 1000 before the int cast, so sub-second
        // remainders are dropped.
        return new K3SleepSummary(buildSleepId(now), App.currentUserId(), now.getDayStart(), 0, startTime, (int) (actualSleep / 1000), (int) (restfulSleep / 1000), (int) (lightSleep / 1000), (int) (wakeUp / 1000), wakeUpCount);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject()
                .put("sleepId", getSleepId())
                .put("time", getTimestamp())
                .put("showTime", getTime())
                .put("startTime", getStartTime())
                .put("actualSleep", getActualSleep())
                .put("restfulSleep", getRestfulSleep())
                .put("lightSleep", getLightSleep())
                .put("wakeUpSleep", getWakeUpSleep())
                .put("wakeUpCount", getWakeUpCount());
        // The nested sleeps array is read from the sleep proxy at call time, not from fields of
        // this object.
        json.put("sleeps", getSleepsJson(getSleepId()));
        return json;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // userId always comes from the current user, not from the JSON.
        setUserId(App.currentUserId());
        // sleepId must be set before saveSleeps below, which reads it back through getSleepId.
        setSleepId(json.getString("sleepId"));
        setTime(new HistoryTime(json.getLong("showTime"), true));
        setTimestamp(json.getLong("time"));
        setStartTime(new HistoryTime(json.getLong("startTime"), true));
        setActualSleep(json.getInt("actualSleep"));
        setRestfulSleep(json.getInt("restfulSleep"));
        setLightSleep(json.getInt("lightSleep"));
        setWakeUpSleep(json.getInt("wakeUpSleep"));
        setWakeUpCount(json.getInt("wakeUpCount"));
        // A missing or null sleeps entry leaves the stored entries for this sleepId untouched.
        if (!json.isNull("sleeps")) {
            JSONArray sleeps = json.getJSONArray("sleeps");
            saveSleeps(getSleepId(), sleeps);
        }
    }

    @Override
    public void addRecord(K3SleepSummary other) {
        // startTime is shifted by the other summary's start millis rather than kept as the earlier
        // of the two; timestamp and time are not merged.
        startTime = startTime.addMillis(other.getStartTime().getMillis());
        actualSleep += other.actualSleep;
        restfulSleep += other.restfulSleep;
        lightSleep += other.lightSleep;
        wakeUpSleep += other.wakeUpSleep;
        wakeUpCount += other.wakeUpCount;
    }

    public String getSleepId() {
        return sleepId;
    }

    public void setSleepId(String sleepId) {
        this.sleepId = sleepId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public HistoryTime getStartTime() {
        return startTime;
    }

    public void setStartTime(HistoryTime startTime) {
        this.startTime = startTime;
    }

    public int getActualSleep() {
        return actualSleep;
    }

    public void setActualSleep(int actualSleep) {
        this.actualSleep = actualSleep;
    }

    public int getRestfulSleep() {
        return restfulSleep;
    }

    public void setRestfulSleep(int restfulSleep) {
        this.restfulSleep = restfulSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public int getWakeUpSleep() {
        return wakeUpSleep;
    }

    public void setWakeUpSleep(int wakeUpSleep) {
        this.wakeUpSleep = wakeUpSleep;
    }

    public int getWakeUpCount() {
        return wakeUpCount;
    }

    public void setWakeUpCount(int wakeUpCount) {
        this.wakeUpCount = wakeUpCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality also requires the base entity's equals to hold, and hashCode mixes in the base
        // hash to match.
        if (!super.equals(o)) return false;

        K3SleepSummary that = (K3SleepSummary) o;

        return !(sleepId != null ? !sleepId.equals(that.sleepId) : that.sleepId != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (sleepId != null ? sleepId.hashCode() : 0);
        return result;
    }


    //转化为Json
    protected JSONArray getSleepsJson(String sleepId) throws JSONException {
        // Each stored entry is serialized in the order the proxy returns it.
        List<K3SleepEntity> sleeps = HistoryProxyRegistry.getSleepProxy().getSleepEntities(sleepId);
        JSONArray jsonArray = new JSONArray();
        for (K3SleepEntity sleep : sleeps) {
            jsonArray.put(sleep.toJson());
        }
        return jsonArray;
    }

    //Json生成数据库对象
    protected void saveSleeps(String sleepId, JSONArray jsonArray) throws JSONException {
        // Existing entries for sleepId are deleted first, so a repeated import replaces them
        // instead of adding duplicates; an empty array leaves the summary with no entries.
        HistoryProxyRegistry.getSleepProxy().deleteSleeps(sleepId);
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each entity gets the summary's sleepId before fromJson fills in the rest.
            K3SleepEntity entity = new K3SleepEntity(sleepId);
            entity.fromJson(jsonArray.getJSONObject(i));
            HistoryProxyRegistry.getSleepProxy().saveSleepEntity(entity);
        }
    }


}
