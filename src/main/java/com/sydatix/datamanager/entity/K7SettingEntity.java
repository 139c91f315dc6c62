/*
 * Stores a user's watch settings as JSON text and returns them with defaults filled in. The four
 * list settings are JSON arrays of fixed length. Their getters swap an empty or wrong-length value
 * for a default array and write that default back into the field. The other options live in one
 * JSON object in setting, read and written by key through getSettingValue and setSettingValue,
 * which rebuild it with resetSettings when it is empty.
 */
package com.sydatix.datamanager.entity;

import android.text.TextUtils;

import com.cymetro.common.util.DateUtils;
import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class K7SettingEntity extends BaseSettingEntity {

    /**
     * These constants are the keys used inside the setting JSON object.
     */
    public static String timeType = "timeType";
    public static String message = "message";
    public static String alarm = "alarm";
    public static String low = "low";
    public static String watchFace = "watch_face";
    public static String heart = "heart";
    public static String lrHand = "lr_hand";
    public static String updateTime = "updateTime";
    
    public static String alarmInfoKey = "k7AlarmInfo";


    /**
     * user_id is the table key for this row.
     */
    @ParamsType(type = ParamsType.Type.KEY)
    private String user_id;

    @ParamsType
    private String alarmInfo;

    @ParamsType
    private String setting;

    @ParamsType
    private String workoutSetting;

    @ParamsType
    private String notificationSetting;

    @ParamsType
    private String watchFaceSetting;

    @ParamsType
    private String shockSetting;

    /**
     * Parses the stored text on each call. The valid length is 12. A parse failure returns the
     * default array but leaves the unparseable text in the field, unlike the length check, which
     * overwrites it.
     */
    public JSONArray getShockSetting() {
        if(TextUtils.isEmpty(shockSetting)){
            shockSetting ="[3,7,3,1,3,3,3,5,3,3,3,3]";
        }
        JSONArray json = null;
        try {
            json = new JSONArray(shockSetting);
            if(json.length() != 12){
                json = new JSONArray("[3,7,3,1,3,3,3,5,3,3,3,3]");
                shockSetting ="[3,7,3,1,3,3,3,5,3,3,3,3]";
            }
        } catch (JSONException e) {
            // If even the default fails to parse, null is returned.
            try {
                json = new JSONArray("[3,7,3,1,3,3,3,5,3,3,3,3]");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        return json;
    }

    public void setShockSetting(String shockSetting) {
        this.shockSetting = shockSetting;
    }

    /**
     * Same pattern as getShockSetting, with a required length of 8.
     */
    public JSONArray getWatchFaceSetting() {
        if(TextUtils.isEmpty(watchFaceSetting)){
            watchFaceSetting ="[1,1,1,1,1,1,1,1]";
        }
        JSONArray json = null;
        try {
            json = new JSONArray(watchFaceSetting);
            if(json.length() != 8){
                json = new JSONArray("[1,1,1,1,1,1,1,1]");
                watchFaceSetting ="[1,1,1,1,1,1,1,1]";
            }
        } catch (JSONException e) {
            try {
                json = new JSONArray("[1,1,1,1,1,1,1,1]");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        return json;
    }

    public void setWatchFaceSetting(String watchFaceSetting) {
        this.watchFaceSetting = watchFaceSetting;
    }

    /**
     * Same pattern as getShockSetting, with a required length of 9.
     */
    public JSONArray getNotificationSetting() {
        if(TextUtils.isEmpty(notificationSetting)){
            notificationSetting ="[1,1,1,1,1,1,1,1,1]";
        }
        JSONArray json = null;
        try {
            json = new JSONArray(notificationSetting);
            if(json.length() != 9){
                json = new JSONArray("[1,1,1,1,1,1,1,1,1]");
                notificationSetting ="[1,1,1,1,1,1,1,1,1]";

            }
        } catch (JSONException e) {
            try {
                json = new JSONArray("[1,1,1,1,1,1,1,1,1]");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        return json;
    }

    public void setNotificationSetting(String notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

    /**
     * Same pattern as getShockSetting, with a required length of 8.
     */
    public JSONArray getWorkoutSetting() {
        if(TextUtils.isEmpty(workoutSetting)){
            workoutSetting ="[1,1,1,1,1,1,1,1]";
        }
        JSONArray json = null;
        try {
            json = new JSONArray(workoutSetting);
            if(json.length() != 8){
                json = new JSONArray("[1,1,1,1,1,1,1,1]");
                workoutSetting="[1,1,1,1,1,1,1,1]";

            }
        } catch (JSONException e) {
            try {
                json = new JSONArray("[1,1,1,1,1,1,1,1]");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
        return json;
    }

    public void setWorkoutSetting(String workoutSetting) {
        this.workoutSetting = workoutSetting;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(String alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    /**
     * An absent key returns its fallback; any other JSONException resets every stored value to its
     * default. The fallback is 0 for heart and lrHand and 1 otherwise, matching
     * resetSettings.
     */
    public int getSettingValue(String key) {
        try {
            // An empty setting is filled with defaults here, so the first read also initializes
            // the field.
            if (TextUtils.isEmpty(setting)) {
                resetSettings();
            }

            JSONObject json = new JSONObject(setting);
            if (!json.has(key)) {
                return key.equals(heart) || key.equals(lrHand)?0:1;
            }
            return json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            resetSettings();
        }

        return key.equals(heart) || key.equals(lrHand)?0:1;
    }

    /**
     * Every successful write also stamps updateTime with the current millis. If setting holds text
     * that does not parse, the exception is logged and the new value is dropped; setting is not
     * reset here, unlike in getSettingValue.
     */
    public void setSettingValue(String key, int value) {
        try {
            if (TextUtils.isEmpty(setting)) {
                resetSettings();
            }
            JSONObject json = new JSONObject(setting);
            json.put(key, value);
            json.put(updateTime,DateUtils.currentMillis());
            setting = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes defaults for all eight keys: 1 for timeType, message, alarm, low and watchFace, and 0
     * for heart, lrHand and updateTime. On a JSONException, setting keeps its previous text.
     */
    private void resetSettings() {
        JSONObject json = new JSONObject();
        try {
            json.put(timeType, 1);
            json.put(message, 1);
            json.put(alarm, 1);
            json.put(low, 1);
            json.put(watchFace, 1);
            json.put(heart, 0);
            json.put(updateTime, 0);
            json.put(lrHand, 0);
            setting = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String toString() {
        return "K3SettingEntity{" +
                "user_id='" + user_id + '\'' +
                ", alarmInfo='" + alarmInfo + '\'' +
                ", setting='" + setting + '\'' +
                '}';
    }
}
