/*
 * Holds a user's K3 device settings as JSON text. The general setting object and the alarm info
 * are strings, and shock, watch face, notification and workout settings are stored as arrays. The
 * merge constructor reconciles a server JSON with the previous local entity by comparing
 * UPDATE_TIME values. It pushes a newer local copy to the server through ServerApi, adopts newer
 * server data, and records in changed whether local data was replaced. The array getters repair
 * empty, unparsable or wrong-length values with fixed-length defaults. getSettingValue and
 * putSettingValue read and write single keys of the setting object.
 */
package com.sydatix.datamanager.entity;

import android.text.TextUtils;

import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class K3SettingEntity extends SerializableStub
{
    /**
     * These are keys inside the setting JSON object. UPDATE_TIME also appears inside the alarm
     * info. K3_ALARM_INFO names both the server field and the list nested inside the stored alarm
     * info.
     */
    public static String TIME_TYPE="timeType";
    public static String MESSAGE="message";
    public static String ALARM="alarm";
    public static String LOW="low";
    public static String WATCH_FACE_KEY="watch_face";
    public static String HEART="heart";
    public static String UPDATE_TIME="updateTime";
    public static String LR_HAND = "lr_hand";
    public static String K3_ALARM_INFO="k3AlarmInfo";
    @ParamsType(type = ParamsType.Type.KEY)
    private String user_id;
    @ParamsType
    private String shockSetting;
    @ParamsType
    private String watchFaceSetting;
    @ParamsType
    private String notificationSetting;
    /**
     * 1代表打开，0代表关闭。
     */
    @ParamsType
    private String setting;
    /**
     * K3中存放的闹钟信息和闹钟设置信息的集合
     */
    @ParamsType
    private String alarmInfo;
    @ParamsType
    private String workoutSetting;
    /**
     * setting发生了变化
     */
    private boolean changed;
    /**
     * 设置从服务器按照时间戳插入到数据库。
     * @param userId
     * @param json
     */
    public K3SettingEntity(String userId,JSONObject json,K3SettingEntity oldEntity)
    {
        // Only setting and alarmInfo are carried over from oldEntity. The array settings start
        // null and fall back to defaults when their getters run. Each merge block has its own try,
        // so a missing or bad "k3AlarmInfo" still lets "k3Setting" be merged.
        this.user_id = userId;
        if(oldEntity!=null) {
            this.setting = oldEntity.getSetting();
            this.alarmInfo = oldEntity.getAlarmInfo();
        }
        try
        {
            String serverAlarmInfo = json.getString(K3_ALARM_INFO);
            // An empty local alarm info always takes the server value, even an empty one, and
            // marks the entity changed. When local is present and the server's is empty, local is
            // kept as is.
            if(alarmInfo==null||alarmInfo.equals(""))
            {
                alarmInfo= serverAlarmInfo;
                changed = true;
            }
            else
            {
                if(serverAlarmInfo == null||serverAlarmInfo.equals(""))
                {
                }
                else
                {
                    JSONObject alarmInfoJsonObject_server = null;
                    JSONObject alarmInfoJsonObject_local = null;
                    alarmInfoJsonObject_server = new JSONObject(json.getString(K3_ALARM_INFO));
                    alarmInfoJsonObject_local = new JSONObject(alarmInfo);
                    // If the server copy is older, the local list under K3_ALARM_INFO is uploaded,
                    // or alarmInfo is cleared to "" when that list is empty. An equal or newer
                    // server copy replaces local and sets changed. For example, server 100 against
                    // local 200 uploads the local list.
                    if(alarmInfoJsonObject_server.getLong(UPDATE_TIME)<alarmInfoJsonObject_local.getLong(UPDATE_TIME))
                    {
                        String alarmInfo_local = alarmInfoJsonObject_local.optString(K3_ALARM_INFO,"");
                        if(alarmInfo_local==null||alarmInfo_local.equals(""))
                        {
                            alarmInfo = "";
                        }
                        else
                        {
                            ServerApi.uploadK3AlarmInfo(App.getInstance2(),new JSONArray(alarmInfo_local));
                        }
                    }
                    else
                    {
                        alarmInfo= serverAlarmInfo;
                        changed = true;
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        try
        {
            // getString throws when "k3Setting" is missing. That skips this whole block and leaves
            // setting as copied from oldEntity, without creating defaults.
            String serverSetting = json.getString("k3Setting");
            if(serverSetting==null||serverSetting.equals(""))
            {
                // If the server has no setting and there is none locally either, defaults are
                // created and marked changed. Otherwise the local setting is pushed to the server
                // and nothing local changes.
                if(setting==null||setting.equals(""))
                {
                    initDefaultSetting();
                    changed = true;
                }
                else
                {
                    JSONObject serverSettingJsonObject = new JSONObject(setting);
                    ServerApi.updateK3Setting(App.getInstance2(), serverSettingJsonObject);
                }
            }
            else
            {
                if(setting==null||setting.equals(""))
                {
                    setting = serverSetting;
                    changed = true;
                }
                else
                {
                    JSONObject serverSettingJsonObject = new JSONObject(serverSetting);
                    JSONObject localSettingJsonObject = new JSONObject(setting);
                    // An older server copy causes the local one to be pushed, and equal times do
                    // nothing. A newer server copy keeps every local value except LR_HAND, which
                    // is taken from the server, and marks changed. For example, server 300 against
                    // local 200 copies only LR_HAND, and the local UPDATE_TIME of 200 is kept.
                    if(serverSettingJsonObject.getLong(UPDATE_TIME)<localSettingJsonObject.getLong(UPDATE_TIME))
                    {
                        ServerApi.updateK3Setting(App.getInstance2(),localSettingJsonObject);
                    }
                    else if(serverSettingJsonObject.getLong(UPDATE_TIME)>localSettingJsonObject.getLong(UPDATE_TIME))
                    {
                        localSettingJsonObject.put(LR_HAND,serverSettingJsonObject.getString(LR_HAND));
                        setting = localSettingJsonObject.toString();
                        changed = true;
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    public K3SettingEntity()
    {
    }
    /**
     * An empty field is filled with four 1s, and a parsed array whose length is not 4 resets the
     * field to that default. If parsing fails, the default array is returned but the field keeps
     * its unparsable text. This getter can therefore modify the stored field.
     */
    public JSONArray getShockSetting()
    {
        if(TextUtils.isEmpty(shockSetting))
        {
            //默认震动
            shockSetting = "[1,1,1,1]";
        }
        JSONArray shockSettingArray = null;
        try
        {
            shockSettingArray = new JSONArray(shockSetting);
            if(shockSettingArray.length()!=4)
            {
                shockSetting="[1,1,1,1]";
                shockSettingArray = new JSONArray(shockSetting);
            }
        }
        catch (JSONException e)
        {
            try
            {
                shockSettingArray = new JSONArray("[1,1,1,1]");
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return shockSettingArray;
    }

    public void setShockSetting(String shockSetting)
    {
        this.shockSetting = shockSetting;
    }

    /**
     * Follows the same repair rules as getShockSetting, with eleven entries that all default to 1.
     */
    public JSONArray getWatchFaceSetting()
    {
        if(TextUtils.isEmpty(watchFaceSetting))
        {
            //默认开启
            watchFaceSetting = "[1,1,1,1,1,1,1,1,1,1,1]";
        }
        JSONArray watchFaceSettingArray = null;
        try
        {
            watchFaceSettingArray = new JSONArray(watchFaceSetting);
            if(watchFaceSettingArray.length()!=11)
            {
                watchFaceSetting = "[1,1,1,1,1,1,1,1,1,1,1]";
                watchFaceSettingArray = new JSONArray(watchFaceSetting);
            }
        }
        catch (JSONException e)
        {
            try
            {
                watchFaceSettingArray = new JSONArray("[1,1,1,1,1,1,1,1,1,1,1]");
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return watchFaceSettingArray;
    }

    public void setWatchFaceSetting(String watchFaceSetting)
    {
        this.watchFaceSetting = watchFaceSetting;
    }

    /**
     * Follows the same repair rules, with nine entries: eight 1s followed by a 0.
     */
    public JSONArray getNotificationSetting()
    {
        if (TextUtils.isEmpty(notificationSetting))
        {
            //默认开启
            notificationSetting = "[1,1,1,1,1,1,1,1,0]";
        }
        JSONArray notificationSettingArray = null;
        try
        {
            notificationSettingArray = new JSONArray(notificationSetting);
            if(notificationSettingArray.length()!=9)
            {
                notificationSetting = "[1,1,1,1,1,1,1,1,0]";
                notificationSettingArray = new JSONArray(notificationSetting);
            }
        }
        catch (JSONException e)
        {
            try
            {
                notificationSettingArray = new JSONArray("[1,1,1,1,1,1,1,1,0]");
            }
            catch (JSONException E)
            {
                E.printStackTrace();
            }
            e.printStackTrace();
        }
        return notificationSettingArray;
    }

    /**
     * An index outside 0 to 8 makes getInt throw, and the method then returns true. For example,
     * index 9 reports on.
     */
    public boolean isNotificationOn(int index)
    {
        JSONArray array = getNotificationSetting();
        boolean iSOn = true;
        try
        {
            iSOn = array.getInt(index) == 1;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return iSOn;
    }
    public void setNotificationSetting(String notificationSetting)
    {
        this.notificationSetting = notificationSetting;
    }

    /**
     * Follows the same repair rules as the other array getters, with eight entries that all
     * default to 1.
     */
    public JSONArray getWorkoutSetting()
    {
        if (TextUtils.isEmpty(workoutSetting))
        {
            //默认开启
            workoutSetting = "[1,1,1,1,1,1,1,1]";
        }
        JSONArray notificationSettingArray = null;
        try
        {
            notificationSettingArray = new JSONArray(workoutSetting);
            if(notificationSettingArray.length()!=8)
            {
                workoutSetting = "[1,1,1,1,1,1,1,1]";
                notificationSettingArray = new JSONArray(workoutSetting);
            }
        }
        catch (JSONException e)
        {
            try
            {
                notificationSettingArray = new JSONArray("[1,1,1,1,1,1,1,1]");
            }
            catch (JSONException E)
            {
                E.printStackTrace();
            }
            e.printStackTrace();
        }
        return notificationSettingArray;
    }

    public void setWorkoutSetting(String notificationSetting)
    {
        this.workoutSetting = notificationSetting;
    }

    /**
     * changed is set only by the merge constructor, when it adopts server data or creates
     * defaults. No shown code clears it.
     */
    public boolean isChanged()
    {
        return changed;
    }

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getAlarmInfo()
    {
        return alarmInfo;
    }

    public void setAlarmInfo(String alarmInfo)
    {
        this.alarmInfo = alarmInfo;
    }

    public String getSetting()
    {
        return setting;
    }

    public void setSetting(String setting)
    {
        this.setting = setting;
    }
    /**
     * A missing key returns its fallback; an unparsable setting replaces the whole stored setting
     * with defaults. Either returns 0 for HEART and LR_HAND and 1 for any other type.
     */
    public int getSettingValue(String type)
    {
        // A value that is not an integer for the requested key also lands in the catch. The catch
        // resets the entire stored setting to defaults, not only that key.
        int re = 1;
        try
        {
            if(TextUtils.isEmpty(setting))
            {
                initDefaultSetting();
            }
            JSONObject settingJsonObject = new JSONObject(setting);
            if (!settingJsonObject.has(type))
            {
                return type.equals(HEART) || type.equals(LR_HAND) ? 0 : 1;
            }
            re = settingJsonObject.getInt(type);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            initDefaultSetting();
            if (type.equals(HEART) || type.equals(LR_HAND))
            {
                re = 0;
            }
            else
            {
                re = 1;
            }
        }
        return re;
    }
    /**
     * Each write stamps UPDATE_TIME with the current millis, so a later merge treats this local
     * setting as newer than an older server copy and pushes it. If the stored setting cannot be
     * parsed, the write changes nothing.
     */
    public void putSettingValue(String type,int value)
    {
        try
        {
            if(TextUtils.isEmpty(setting))
            {
                initDefaultSetting();
            }
            JSONObject settingJsonObject = new JSONObject(setting);
            settingJsonObject.put(type,value);
            settingJsonObject.put(UPDATE_TIME, DateUtils.currentMillis());
            setting = settingJsonObject.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * UPDATE_TIME 0 means any server setting with a positive update time wins the merge. HEART and
     * LR_HAND default to 0, matching the fallbacks in getSettingValue.
     */
    private void initDefaultSetting()
    {
        JSONObject settingJsonObject = new JSONObject();
        try
        {
            settingJsonObject.put(TIME_TYPE,1);
            settingJsonObject.put(MESSAGE,1);
            settingJsonObject.put(ALARM,1);
            settingJsonObject.put(LOW,1);
            settingJsonObject.put(WATCH_FACE_KEY,1);
            settingJsonObject.put(HEART, 0);
            settingJsonObject.put(UPDATE_TIME, 0);
            settingJsonObject.put(LR_HAND, 0);
            setting = settingJsonObject.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        return "K3SettingEntity{" +
                "user_id='" + user_id + '\'' +
                ", alarmInfo='" + alarmInfo + '\''+ ", setting='" + setting + '\''+
                '}';
    }

    /**
     * Returns a new array holding every element after the first, and leaves the input unchanged.
     * Empty or one-element input gives an empty array, and [a,b,c] gives [b,c].
     */
    public static JSONArray dropFirstElement(JSONArray in)
    {
        int i;
        JSONArray out = new JSONArray();
        for (i = 1; i < in.length(); i++) {
            try {
                out.put(in.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return out;
    }
}
