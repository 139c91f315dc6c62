/*
 * Records one sport session for the current user, keyed by sportType and built from a device
 * struct or from JSON, and serves it as a bar in history charts. Bars are ordered by the day start
 * of their time, and getValue picks distance or count by sport type. addRecord merges another
 * session by summing its totals. equals and hashCode identify a session by user, sport type and
 * time.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.bluetoothmanager.entity.Mix_sport_Struct;
import com.sydatix.App;
import com.sydatix.activity.history.mix.BarItem;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONException;
import org.json.JSONObject;

public class MixSportData extends BaseHistoryEntity implements BarItem,HistoryTypes.HistoryRecord<MixSportData>{

    @ParamsType(type = ParamsType.Type.KEY)
    private int sportType;

    @ParamsType
    private int duration;

    @ParamsType
    private int calorie;

    @ParamsType
    private int count;

    @ParamsType
    private int avgBmp;

    @ParamsType
    private int distance;

    /**
     * int1, int2 and int3 hold the struct's laps, swolf and valid duration, as the struct
     * constructor shows, and appear in JSON as int_1, int_2 and int_3.
     */
    @ParamsType
    private int int1;

    @ParamsType
    private int int2;

    @ParamsType
    private int int3;

    @Override
    public int compareTo(BarItem another) {
        return compareByStartTime(another);
    }

    /**
     * Only count, calorie, duration and distance are summed; avgBmp and the three int fields keep
     * this record's values.
     */
    @Override
    public void addRecord(MixSportData other) {
        count+= other.count;
        calorie+= other.calorie;
        duration+= other.duration;
        distance += other.distance;

    }

    public MixSportData(){

    }
    /**
     * Records built from a device struct start with uploadFlag 0, while fromJson sets 1.
     */
    public MixSportData(Mix_sport_Struct data) {
        this.userId = App.currentUserId();
        this.sportType = data.getSportType();
        this.time = new HistoryTime(data.getStartTime());
        this.duration = data.getDuration();
        this.calorie = data.getCalories();
        this.count = data.getCount();
        this.avgBmp = data.getAvgBpm();
        this.distance = data.getDistance();
        this.uploadFlag = 0;
        this.int1 = data.getLaps();
        this.int2 = data.getSwolf();
        this.int3 = data.getValidDuration();
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject()
                .put("sportType", getSportType())
                .put("time", getTime())
                .put("duration", getDuration())
                .put("calorie", getCalorie())
                .put("count", getCount())
                .put("avgBmp", getAvgBmp())
                .put("distance", getDistance())
                .put("int_1", getInt1())
                .put("int_2", getInt2())
                .put("int_3", getInt3());
        return json;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        setUserId(App.currentUserId());
        setSportType(json.getInt("sportType"));

        // time is read as a long and wrapped in a HistoryTime built with the flag true.
        setTime(new HistoryTime(json.getLong("time"), true));
        setDuration(json.getInt("duration"));
        setCalorie(json.getInt("calorie"));
        setCount(json.getInt("count"));
        setAvgBmp(json.getInt("avgBmp"));
        setDistance(json.getInt("distance"));
        setInt1(json.getInt("int_1"));

        setInt2(json.getInt("int_2"));

        setInt3(json.getInt("int_3"));
        setUploadFlag(1);
    }

    /**
     * Uses time's getDayStart value, so getStartTime, compareTo and compareByStartTime all need
     * time to be set.
     */
    @Override
    public long getStartTime() {
        return time.getDayStart();
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Sport types 3 and 4 plot distance; every other type plots count.
     */
    @Override
    public double getValue() {
        return (getSportType() == 4 || getSportType() == 3) ? getDistance() : getCount();
    }

    /**
     * Returns 1, 0 or -1 by comparing the two start times directly, which avoids the overflow that
     * subtracting two longs could cause.
     */
    public int compareByStartTime(BarItem another) {
        return getStartTime() > another.getStartTime() ? 1 : (getStartTime() == another.getStartTime() ? 0 : -1);
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAvgBmp() {
        return avgBmp;
    }

    public void setAvgBmp(int avgBmp) {
        this.avgBmp = avgBmp;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getInt1() {
        return int1;
    }

    public void setInt1(int int1) {
        this.int1 = int1;
    }

    public int getInt2() {
        return int2;
    }

    public void setInt2(int int2) {
        this.int2 = int2;
    }

    public int getInt3() {
        return int3;
    }

    public void setInt3(int int3) {
        this.int3 = int3;
    }

    /**
     * Unlike K3SleepSummary, equality skips the base class equals and compares only sportType,
     * userId and time, so two sessions with the same key fields but different totals are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MixSportData that = (MixSportData) o;

        return sportType == that.sportType && !(userId != null ? !userId.equals(that.userId) : that.userId != null) && !(time != null ? !time.equals(that.time) : that.time != null);

    }

    /**
     * Hashes the same three fields as equals, so equal records share a hash.
     */
    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + sportType;
        result = 31 * result + (time != null ? time.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MixSportData{" +
                "userId='" + userId + '\'' +
                ", sportType=" + sportType +
                ", time=" + time +
                ", duration=" + duration +
                ", calorie=" + calorie +
                ", count=" + count +
                ", avgBmp=" + avgBmp +
                ", distance=" + distance +
                ", updateFlag=" + uploadFlag +
                ", int1=" + int1 +
                ", int2=" + int2 +
                ", int3=" + int3 +
                '}';
    }
}
