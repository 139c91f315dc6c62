/*
 * Holds one body-composition reading for a user and a member: weight, BMI, fat, water, skeleton,
 * muscle, visceral fat and calories, plus match and source flags. userId, uploadFlag and time come
 * from BaseHistoryEntity. toJson writes the reading out, and fromJson reads it back for the
 * current user with uploadFlag set to 1. As a history record, merging adds only the weight. equals
 * and hashCode both use userId, time, weight and memberId.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightData extends BaseHistoryEntity implements HistoryTypes.HistoryRecord<WeightData> {

    /**
     * 运用体重时间戳
     */
    @ParamsType
    private long timestamp;

    /**
     * Marked KEY, like memberId; every other annotated field uses the default type.
     */
    @ParamsType(type = ParamsType.Type.KEY)
    private double weight;

    @ParamsType(type = ParamsType.Type.KEY)
    private int memberId;

    /**
     * toJson does not write matchFlag and fromJson does not read it, so it is lost in a JSON round
     * trip.
     */
    @ParamsType
    private int matchFlag;

    /**
     * BMI
     */
    @ParamsType
    private double bmi;

    /**
     * 体脂
     */
    @ParamsType
    private double fat;

    /**
     * 水
     */
    @ParamsType
    private double water;

    /**
     * 骨骼
     */
    @ParamsType
    private double skeleton;

    /**
     * 肌肉
     */
    @ParamsType
    private double muscle;

    /**
     * 内脏脂肪
     */
    @ParamsType
    private double entrailsFat;

    /**
     * 卡路里
     */
    @ParamsType
    private int calorie;

    @ParamsType
    private int fromFlag;

    /**
     * Builds an all-zero reading for App.currentUserId() with time 0. In the constructor's
     * argument order the single 1 is uploadFlag.
     */
    public static WeightData createDefault() {
        return new WeightData(
                App.currentUserId(),
                0,
                0,
                1,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0);
    }

    public WeightData() {
    }

    public WeightData(String userId,
                      long time,
                      double weight,
                      int uploadFlag,
                      int memberId,
                      int matchFlag,
                      double bmi,
                      double fat,
                      double water,
                      double skeleton,
                      double muscle,
                      double entrailsFat,
                      int calorie,
                      int fromFlag) {
        // The constructor leaves timestamp at 0 until setTimestamp is called.
        this.userId = userId;
        // Uses the long overload of setTime, not the HistoryTime one.
        this.setTime(time);
        this.weight = weight;
        this.uploadFlag = uploadFlag;
        this.memberId = memberId;
        this.matchFlag = matchFlag;
        this.bmi = bmi;
        this.fat = fat;
        this.water = water;
        this.skeleton = skeleton;
        this.muscle = muscle;
        this.entrailsFat = entrailsFat;
        this.calorie = calorie;
        this.fromFlag = fromFlag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void addRecord(WeightData a) {
        this.weight += a.weight;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // "time" carries the timestamp field and "showTime" the history time; fromJson reads them
        // back in the same pairing.
        jsonObject.put("time", getTimestamp());
        jsonObject.put("showTime", getTime());
        jsonObject.put("weight", this.getWeight());
        jsonObject.put("memberId", this.getMemberId());
        jsonObject.put("bmi", this.getBmi());
        jsonObject.put("fat", this.getFat());
        jsonObject.put("water", this.getWater());
        jsonObject.put("skeleton", this.getSkeleton());
        jsonObject.put("muscle", this.getMuscle());
        jsonObject.put("entrailsFat", this.getEntrailsFat());
        jsonObject.put("calorie", this.getCalorie());
        jsonObject.put("fromFlag", this.getFromFlag());
        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // Any user in the JSON is ignored; the reading is assigned to App.currentUserId().
        this.setUserId(App.currentUserId());
        this.setUploadFlag(1);
        // "showTime", "time" and "weight" are required. A missing one throws JSONException to the
        // caller, and the fields set before it keep their new values.
        this.setTime(new HistoryTime(jsonObject.getLong("showTime"), true));
        this.setTimestamp(jsonObject.getLong("time"));
        this.setWeight(jsonObject.getDouble("weight"));
        // fromFlag is optional; if it is missing or null, the previous value stays.
        if (!jsonObject.isNull("fromFlag")) {
            this.setFromFlag(jsonObject.getInt("fromFlag"));
        }
        // Body-composition values are read only when memberId is present, and then all seven are
        // required. A record without memberId keeps its BMI-to-calorie values unchanged.
        if (!jsonObject.isNull("memberId")) {
            this.setMemberId(jsonObject.getInt("memberId"));
            this.setBmi(jsonObject.getDouble("bmi"));
            this.setFat(jsonObject.getDouble("fat"));
            this.setWater(jsonObject.getDouble("water"));
            this.setSkeleton(jsonObject.getDouble("skeleton"));
            this.setMuscle(jsonObject.getDouble("muscle"));
            this.setEntrailsFat(jsonObject.getDouble("entrailsFat"));
            this.setCalorie(jsonObject.getInt("calorie"));
        }
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }


    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMatchFlag() {
        return matchFlag;
    }

    public void setMatchFlag(int matchFlag) {
        this.matchFlag = matchFlag;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public double getSkeleton() {
        return skeleton;
    }

    public void setSkeleton(double skeleton) {
        this.skeleton = skeleton;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getEntrailsFat() {
        return entrailsFat;
    }

    public void setEntrailsFat(double entrailsFat) {
        this.entrailsFat = entrailsFat;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WeightData that = (WeightData) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit pattern used in hashCode.
        if (Double.compare(that.weight, weight) != 0) return false;
        if (memberId != that.memberId) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        return !(time != null ? !time.equals(that.time) : that.time != null);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Combines the same four fields that equals checks, using multiplier 31.
        result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (time != null ? time.hashCode() : 0);
        temp = Double.doubleToLongBits(weight);
        // Folds the 64-bit pattern into 32 bits by XOR-ing its two halves, as Double.hashCode
        // does.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + memberId;
        return result;
    }

    public int getFromFlag() {
        return fromFlag;
    }

    public void setFromFlag(int fromFlag) {
        this.fromFlag = fromFlag;
    }
}
