/*
 * Holds one step, distance, calorie and duration record for the current user and converts it to
 * and from JSON. fromJson marks imported records with uploadFlag 1, and addRecord folds another
 * record into this one by summing the four counters.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONException;
import org.json.JSONObject;

public class K7DevSport extends BaseHistoryEntity implements HistoryTypes.HistoryRecord<K7DevSport> {
    @ParamsType
    private long timestamp;
    @ParamsType
    private int step;

    @ParamsType
    private int distance;

    @ParamsType
    private int calorie;

    @ParamsType
    private int duration;

    /**
     * Wraps the raw millis with the one-argument HistoryTime constructor, whereas fromJson uses
     * the two-argument form with true.
     */
    @Override
    public void setTime(long time) {
        setTime(new HistoryTime(time));
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * Only the four counters are summed; time, timestamp, userId and uploadFlag keep this record's
     * values.
     */
    @Override
    public void addRecord(K7DevSport other) {
        this.step += other.step;
        this.distance += other.distance;
        this.calorie += other.calorie;
        this.duration += other.duration;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("time", getTimestamp())
                .put("showTime", getTime())
                .put("step", getStep())
                .put("distance", getDistance())
                .put("calorie", getCalorie())
                .put("duration", getDuration());
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        setUserId(App.currentUserId());
        setUploadFlag(1);
        // showTime fills the base time and time fills the timestamp field, mirroring the keys
        // written by toJson.
        setTime(new HistoryTime(json.getLong("showTime"), true));
        setTimestamp(json.getLong("time"));

        setStep(json.getInt("step"));
        setDistance(json.getInt("distance"));
        setCalorie(json.getInt("calorie"));
        setDuration(json.getInt("duration"));
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Formats both the timestamp and time's getDayStart value to the millisecond; time must be
        // set, since it is dereferenced here.
        return "K3DevSport{" +
                ", userId=" + userId +
                ", timestamp=" + DateUtils.formatMillis(getTimestamp(), "yyyy-MM-dd HH:mm:ss.SSS") +
                ", time=" + DateUtils.formatMillis(this.time.getDayStart(), "yyyy-MM-dd HH:mm:ss.SSS") +
                ", step=" + getStep() +
                ", distance=" + getDistance() +
                ", calorie=" + getCalorie() +
                ", duration=" + getDuration() +
                '}';
    }
}
