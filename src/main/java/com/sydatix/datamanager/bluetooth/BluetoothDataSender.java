/*
 * Turns stored user settings (JSON strings and entity fields) into the struct objects the BLE
 * layer sends, and sends some of them directly through BleCommands.getSender(). The build and
 * convert methods only parse and pack. Alarms flow from a settings JSON string through a
 * getAlarmEntities method into RepeatAlarm lists, then through convertAlarms or buildAlarmInfoList
 * into alarm structs. The send methods differ in how they treat the connection: some return early
 * when disconnected (one with a toast), sendMixData builds its payload first and sends only when
 * connected, and others call the sender without checking. JSON failures are caught and logged,
 * leaving null, empty or zero-filled results.
 */
package com.sydatix.datamanager.bluetooth;

import android.util.Log;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Free_Remind_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Hand_Config_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Packet_Struct;
import com.cymetro.bluetoothmanager.entity.Send_User_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Watch_Face_And_Notification_Set_K3;
import com.cymetro.bluetoothmanager.entity.Send_Weather_Struct_K3;
import com.cymetro.bluetoothmanager.entity.MixInfo;
import com.cymetro.bluetoothmanager.entity.StructPayload;
import com.cymetro.bluetoothmanager.helper.BitUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.QrCodeUtils;
import com.sydatix.activity.weather.WeatherInfo;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.datamanager.entity.RepeatAlarm;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothDataSender {
    // 生成其他提醒
    public static Send_Free_Remind_Struct buildFreeRemindSetting(SettingEntity settingInfo) {
        Send_Free_Remind_Struct data = null;

        String remindStr = settingInfo.getFreeRemind();
        // Returns null, not an empty struct, when no reminder JSON is stored, so callers must
        // handle null.
        if (remindStr == null || remindStr.length() < 1) {
            return data;
        }

        // All six keys must be present; a missing key or malformed JSON lands in the catch and the
        // method returns null. Each int is narrowed to a byte, so sHour 22 and intervalTime 60 are
        // sent as 22 and 60, while a value such as 200 wraps to -56.
        try {
            JSONObject remind = new JSONObject(remindStr);
            int sHour = remind.getInt("sHour");
            int sMin = remind.getInt("sMin");
            int endHour = remind.getInt("endHour");
            int endMin = remind.getInt("endMin");
            int intervalTime = remind.getInt("intervalTime");
            // Only the value 1 counts as open; 0, 2 or any other number sends 0.
            boolean open = 1 == remind.getInt("isopen");

            data = new Send_Free_Remind_Struct((byte)
                    (open ? 1 : 0),
                    (byte) intervalTime, (byte) sHour, (byte) sMin,
                    (byte) endHour, (byte) endMin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    public static Send_Hand_Config_Struct buildHandConfig(SettingEntity settingInfo) {
        Send_Hand_Config_Struct data = null;
        // Returns null when the configuration is absent or its string form is empty, and also when
        // any read below throws.
        if (settingInfo.getConfiguration() == null || settingInfo.getConfiguration().toString().length() == 0) {
            return data;
        }

        // Vibration counts are collected by config type in the order 3, 4, 1, 5, 2, and the list
        // built from this array keeps that order.
        int[] vibtimes = new int[5];
        try {
            byte hourSelect = (byte) settingInfo.get12OR24();
            // Hand configs are built from config types 3, 4, 1 and 5 in that order, matching the
            // constructor's argument order; type 2 contributes only its vib_times.
            JSONObject h3 = settingInfo.getConfigForType(3);
            vibtimes[0] = h3.getInt("vib_times");

            // The third flag of every hand config is fixed to false.
            Send_Hand_Config_Struct.Hand3Config hand3Config = new Send_Hand_Config_Struct.Hand3Config(isEnabledFlag(h3.getInt("vibration")),
                    isEnabledFlag(h3.getInt("bright")),
                    false);

            JSONObject h4 = settingInfo.getConfigForType(4);
            vibtimes[1] = h4.getInt("vib_times");
            Send_Hand_Config_Struct.Hand4Config hand4Config = new Send_Hand_Config_Struct.Hand4Config(isEnabledFlag(h4.getInt("vibration")),
                    isEnabledFlag(h4.getInt("bright")),
                    false);

            JSONObject h1 = settingInfo.getConfigForType(1);
            vibtimes[2] = h1.getInt("vib_times");
            Send_Hand_Config_Struct.Hand1Config hand1Config = new Send_Hand_Config_Struct.Hand1Config(isEnabledFlag(h1.getInt("vibration")),
                    isEnabledFlag(h1.getInt("bright")),
                    false);


            JSONObject h5 = settingInfo.getConfigForType(5);
            vibtimes[3] = h5.getInt("vib_times");
            Send_Hand_Config_Struct.Hand5Config hand5Config = new Send_Hand_Config_Struct.Hand5Config(isEnabledFlag(h5.getInt("vibration")),
                    isEnabledFlag(h5.getInt("bright")),
                    false);
            JSONObject h2 = settingInfo.getConfigForType(2);
            vibtimes[4] = h2.getInt("vib_times");

            // The vibration level is always sent as 0.
            int NVibLvl = 0;

            Send_Hand_Config_Struct.VibrationTimes vibrationTimes1 = new Send_Hand_Config_Struct.VibrationTimes((byte) vibtimes[0]);
            Send_Hand_Config_Struct.VibrationTimes vibrationTimes2 = new Send_Hand_Config_Struct.VibrationTimes((byte) vibtimes[1]);
            Send_Hand_Config_Struct.VibrationTimes vibrationTimes3 = new Send_Hand_Config_Struct.VibrationTimes((byte) vibtimes[2]);
            Send_Hand_Config_Struct.VibrationTimes vibrationTimes4 = new Send_Hand_Config_Struct.VibrationTimes((byte) vibtimes[3]);
            Send_Hand_Config_Struct.VibrationTimes vibrationTimes5 = new Send_Hand_Config_Struct.VibrationTimes((byte) vibtimes[4]);

            List<Send_Hand_Config_Struct.VibrationTimes> timesList = new ArrayList<>();
            timesList.add(vibrationTimes1);
            timesList.add(vibrationTimes2);
            timesList.add(vibrationTimes3);
            timesList.add(vibrationTimes4);
            timesList.add(vibrationTimes5);

            data = new Send_Hand_Config_Struct(hourSelect,
                    hand3Config,
                    hand4Config,
                    hand1Config,
                    hand5Config,
                    timesList, (byte) NVibLvl);
        } catch (Exception e) {
            Log.d("mira", "获取手环配置信息发送蓝牙失败");
        }
        return data;
    }

    private static boolean isEnabledFlag(int flag) {
        return flag == 1;
    }


    public static List<Send_Alarm_Info_Struct> buildAlarmList(SettingEntity settingInfo) {

        // Alarms are parsed from the generic settings' alarm JSON, then filtered and packed by
        // convertAlarms.
        ArrayList<RepeatAlarm> entities = getAlarmEntities(settingInfo);
        return convertAlarms(entities);
    }

    /**
     * 转化提醒数组
     * @param entities
     * @return
     */
    public static List<Send_Alarm_Info_Struct> convertAlarms(List<RepeatAlarm> entities) {
        List<Send_Alarm_Info_Struct> data = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            RepeatAlarm repeatAlarm = entities.get(i);
            if (repeatAlarm.getSwitchState() != 1) {// 跳过关闭的提醒
                continue;
            }
            boolean[] weekRepeat = entities.get(i).getWeekRepeat();
            // An alarm with no weekday selected is sent with the fixed mask 0x7f; otherwise the
            // seven day flags are packed together with an eighth flag set to true.
            boolean allFalse = !weekRepeat[0] && !weekRepeat[1] && !weekRepeat[2] && !weekRepeat[3] && !weekRepeat[4] && !weekRepeat[5] && !weekRepeat[6];
            byte weekStates = allFalse ? (byte) 0x7f : BitUtils.packBooleans(new boolean[]{weekRepeat[0], weekRepeat[1], weekRepeat[2], weekRepeat[3], weekRepeat[4], weekRepeat[5], weekRepeat[6], true});
            // Hour and minute are narrowed to bytes without range checks.
            Send_Alarm_Info_Struct send_alarm_info_struct = new Send_Alarm_Info_Struct(weekStates, (byte) entities.get(i).getHour(), (byte) entities.get(i).getMinute());
            data.add(send_alarm_info_struct);
        }

        // 当提醒个数为0时，发送一个无效的配置
        if(data.size() == 0){
            // The placeholder has zero mask, hour and minute, so callers always get at least one
            // element.
            data.add(new Send_Alarm_Info_Struct((byte) 0, (byte) 0, (byte) 0));
        }

        return data;
    }

    /**
     * Unlike convertAlarms, this keeps every alarm whatever its switch state and sends the state
     * as the fourth byte. An empty input yields an empty list with no placeholder.
     */
    public static ArrayList<Send_Alarm_Info_Struct_K3> buildAlarmInfoList(List<RepeatAlarm> entities){
        ArrayList<Send_Alarm_Info_Struct_K3> infoStructList = new ArrayList<>();
        for(int i=0; i< entities.size();i++){

            boolean [] weekRepeat=entities.get(i).getWeekRepeat();
            boolean  allFalse = !weekRepeat[0] && !weekRepeat[1] && !weekRepeat[2] && !weekRepeat[3] && !weekRepeat[4] && !weekRepeat[5] && !weekRepeat[6];
            // Uses the same weekday-mask rule as convertAlarms.
            byte weekStates=allFalse?(byte)0x7f:BitUtils.packBooleans(new boolean[]{weekRepeat[0],weekRepeat[1],weekRepeat[2],weekRepeat[3],weekRepeat[4],weekRepeat[5],weekRepeat[6],true});

            Send_Alarm_Info_Struct_K3  send_alarm_info_struct=new Send_Alarm_Info_Struct_K3(weekStates,(byte)entities.get(i).getHour(),(byte)entities.get(i).getMinute(),(byte)entities.get(i).getSwitchState());
            Log.d("mira","kobi="+send_alarm_info_struct.toString());
            infoStructList.add(send_alarm_info_struct);
        }




        return infoStructList;
    }

    public static void sendWeather(WeatherInfo weather) {
        if (weather == null) {
            return;
        }
        // Temperatures go as a sign flag plus a magnitude: lowC -5 gives flag 1 and value 5, and
        // lowC 12 gives flag 0 and value 12.
        int lowCSigned = weather.getLowC() < 0 ? 1 : 0;
        int highCSigned = weather.getHighC() < 0 ? 1 : 0;
        DebugLog.pWeather( "发送天气信息" , weather);
        // Sent without checking the connection.
        BleCommands.getSender().sendWeather(new Send_Weather_Struct_K3((byte) weather.getWeatherCode(), (byte) lowCSigned, Math.abs(weather.getLowC()), (byte) highCSigned, Math.abs(weather.getHighC()),weather.getPm25Value()));
    }

    // 发送表盘和配置
    public static void sendWatchFaceSettings(JSONArray watchFaceConfigJson) {
        // When disconnected, shows a toast using the application instance and sends nothing.
        if (!BleCommands.isConnected()) {
            Toast.makeText(App.getInstance2(), R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
            return;
        }

        int[] watchFaceBuffer_1 = new int[8];
        int[] watchFaceBuffer_2 = new int[8];
        int[] watchFaceBuffer_3 = new int[8];
        int[] watchFaceBuffer_4 = new int[8];

        // 表盘列表的
        watchFaceBuffer_1[0] = 1;

        // 读取表盘和配置的值
        for (int i = 0; i < watchFaceConfigJson.length(); i++) {
            try {
                // Slot 0 of the first buffer is forced to 1. JSON entries 0-6 fill slots 1-7 of
                // buffer 1, entries 7-14 fill buffer 2 (entry 7 goes to slot 0), and entries 15-22
                // fill buffer 3. Later entries are dropped, and buffer 4 always stays all zero.
                if (i < 7) {
                    watchFaceBuffer_1[i + 1] = watchFaceConfigJson.getInt(i);
                } else if (i < 15) {
                    watchFaceBuffer_2[i + 1 - 8] = watchFaceConfigJson.getInt(i);
                } else if (i < 23) {
                    watchFaceBuffer_3[i + 1 - 16] = watchFaceConfigJson.getInt(i);
                }
            } catch (JSONException e) {
                // A non-integer entry leaves its slot at 0 and the loop continues.
                e.printStackTrace();
            }
        }

        // Each 8-element int buffer is packed into one byte by BitUtils.packBits, giving four
        // bytes.
        byte[] watchFaceParse = new byte[]{
                BitUtils.packBits(watchFaceBuffer_1),
                BitUtils.packBits(watchFaceBuffer_2),
                BitUtils.packBits(watchFaceBuffer_3),
                BitUtils.packBits(watchFaceBuffer_4),
        };

        BleCommands.getSender().sendWatchFaceAndNotification(new Send_Watch_Face_And_Notification_Set_K3(watchFaceParse));
    }

    public static void sendUserInfo() {
        // Returns silently when disconnected, and sends nothing if no current user is loaded.
        if (!BleCommands.isConnected()) {
            return;
        }
        UserInfo user = App.getCurrentUser();
        if (user != null) {
            // The goal payload carries the steps, distance, calories and sleep goals in that
            // order.
            StructPayload send_user_info_struct = new StructPayload(user.getStepsGoals(), user.getDistanceGoals(), user.getCaloriesGoals(), user.getSleepGoals());
            BleCommands.getSender().sendGoal(send_user_info_struct);
        }
    }

    public static void sendMixData(){
        Log.e("mira", "sendMixData_k3  user_id=" + App.currentUserId());
        ArrayList<MixInfo.MixItem> mixItems = new ArrayList<MixInfo.MixItem>();

        UserInfo user = App.getCurrentUser();
        // Nothing is built or sent when the K3 settings for the current user are missing.
        K3SettingEntity settingInfo = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        if (settingInfo != null) {
            int uid;
            // The user id must parse as an int for the user-info struct; a non-numeric id aborts
            // the whole send.
            try {
                uid = Integer.parseInt(App.currentUserId());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The int casts truncate height and weight, so 172.9 becomes 172. The hand setting
            // comes from the K3 settings.
            Send_User_Info_Struct_K3 k = new Send_User_Info_Struct_K3(uid,
                    user.getSex(),
                    user.getAge(),
                    (int) (user.getHeight()),
                    (int) (user.getWeight()),
                    settingInfo.getSettingValue(K3SettingEntity.LR_HAND)
            );

            // Each item is tagged with a single ASCII byte: 'f' for the user-info bytes and 'r'
            // for the goal bytes below.
            mixItems.add(new MixInfo.MixItem(
                    (byte) 'f',
                    k.toBytes()
            ));

            StructPayload g = new StructPayload(
                    user.getStepsGoals(),
                    user.getDistanceGoals(),
                    user.getCaloriesGoals(),
                    user.getSleepGoals()
            );

            mixItems.add(new MixInfo.MixItem(
                    (byte) 'r',
                    g.toBytes()
            ));

            // The payload is built even when disconnected, and is sent only if connected.
            if (BleCommands.isConnected()) {
                BleCommands.getSender().sendMixInfo(new MixInfo(mixItems));
            }
        }
    }


    public static void sendQrCodes(Boolean sendAll) {
        // Three entries are loaded for the current user by type, in the order 1, 0, 2; any of them
        // may be null.
        QRcodeEntity k3ShopFlag = QRcodeController.getInstance().getQRcode(App.currentUserId(), 1);
        QRcodeEntity k3QRCodeFlag = QRcodeController.getInstance().getQRcode(App.currentUserId(), 0);
        QRcodeEntity k3AddFriendFlag = QRcodeController.getInstance().getQRcode(App.currentUserId(), 2);

        // With sendAll, each existing entry's needSendBlue is first set to 0 and saved, so all of
        // them pass the checks below.
        if (sendAll) {
            if (k3ShopFlag != null) {
                k3ShopFlag.setNeedSendBlue(0);
                QRcodeController.getInstance().saveQRcode(k3ShopFlag);
            }
            if (k3QRCodeFlag != null) {
                k3QRCodeFlag.setNeedSendBlue(0);
                QRcodeController.getInstance().saveQRcode(k3QRCodeFlag);
            }
            if (k3AddFriendFlag != null) {
                k3AddFriendFlag.setNeedSendBlue(0);
                QRcodeController.getInstance().saveQRcode(k3AddFriendFlag);
            }
        }

        // Only entries whose needSendBlue is 0 are sent, in type order 1, 0, 2; this method does
        // not change the flag after sending.
        if (k3ShopFlag != null && k3ShopFlag.getNeedSendBlue() == 0) {
            sendQrCode(k3ShopFlag);
        }

        if (k3QRCodeFlag != null && k3QRCodeFlag.getNeedSendBlue() == 0) {
            sendQrCode(k3QRCodeFlag);
        }

        if (k3AddFriendFlag != null && k3AddFriendFlag.getNeedSendBlue() == 0) {
            sendQrCode(k3AddFriendFlag);
        }
    }

    public static void sendQrCode(QRcodeEntity qrCode) {
        // The entry's formatted string is rendered to QR bytes and sent with the entry's type,
        // with no connection check.
        byte[] qrdata = QrCodeUtils.createQrBytes(qrCode.getFormatString());
        Send_Packet_Struct data = new Send_Packet_Struct(
                qrCode.getType(),
                qrdata
        );
        BleCommands.getSender().sendUserCard(data);
    }


    public static ArrayList<RepeatAlarm> getAlarmEntities(SettingEntity settingInfo) {
        ArrayList<RepeatAlarm> data = new ArrayList<>();
        String s = settingInfo.getAlarm();
        // Null or empty input returns an empty list, never null.
        if (s == null || s.length() == 0) {
            Log.d("mira", "s=" + s);
            return data;
        }

        try {
            JSONObject object1 = new JSONObject(s);
            // The "alarmInfo" value is read as a string and parsed again as a JSON array.
            JSONArray alarms = new JSONArray(object1.getString("alarmInfo"));

            for (int i = 0; i < alarms.length(); i++) {
                // Each element must be a JSON object; elements for which RepeatAlarm.fromJson
                // returns null are skipped.
                JSONObject object = (JSONObject) alarms.get(i);
                RepeatAlarm repeatAlarm = RepeatAlarm.fromJson(object);
                if (repeatAlarm != null)
                    data.add(repeatAlarm);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("mira", "s=" + s);

        return data;
    }

    public static  ArrayList<RepeatAlarm>  getAlarmEntitiesK3(K3SettingEntity settingInfo)
    {
        // Parses the same way as getAlarmEntities, but reads the array under the K3 alarm key and
        // does no logging.
        ArrayList<RepeatAlarm> data = new ArrayList<>();
        String s = settingInfo.getAlarmInfo();
        if (s == null || s.length() == 0) {
            return data;
        }

        try {
            JSONObject object1 = new JSONObject(s);
            JSONArray alarms = new JSONArray(object1.getString(K3SettingEntity.K3_ALARM_INFO));

            for (int i = 0; i < alarms.length(); i++) {
                JSONObject object = (JSONObject) alarms.get(i);
                RepeatAlarm repeatAlarm = RepeatAlarm.fromJson(object);
                if (repeatAlarm != null)
                    data.add(repeatAlarm);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
    public static  ArrayList<RepeatAlarm>  getAlarmEntitiesK7(K7SettingEntity settingInfo)
    {
        // Parses the same way for K7 settings, with the array under K7SettingEntity.alarmInfoKey.
        ArrayList<RepeatAlarm> data = new ArrayList<>();
        String s = settingInfo.getAlarmInfo();
        if (s == null || s.length() == 0) {
            return data;
        }

        try {
            JSONObject object1 = new JSONObject(s);
            JSONArray alarms = new JSONArray(object1.getString(K7SettingEntity.alarmInfoKey));

            for (int i = 0; i < alarms.length(); i++) {
                JSONObject object = (JSONObject) alarms.get(i);
                RepeatAlarm repeatAlarm = RepeatAlarm.fromJson(object);
                if (repeatAlarm != null)
                    data.add(repeatAlarm);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static void sendWatchFaceK3(K3SettingEntity settingInfo) {
        // Builds the nine setting bytes and sends them without checking the connection.
        Send_Watch_Face_And_Notification_Set_K3 data = new Send_Watch_Face_And_Notification_Set_K3(
                buildWatchFaceBytes(settingInfo)
        );
        BleCommands.getSender().sendWatchFaceAndNotification(data);
    }

    /**
     * Packs four setting arrays into nine bytes: four from the watch-face array, two from
     * notifications, two from workouts and one from vibration. BitUtils.packBits makes each byte
     * from eight ints.
     */
    public static byte[] buildWatchFaceBytes(K3SettingEntity settingEntity) {
        int[] b1 = new int[8];
        int[] b2 = new int[8];
        int[] b3 = new int[8];
        int[] b4 = new int[8];
        int[] notif1 = new int[8];
        int[] notif2 = new int[8];
        int[] workout1 = new int[8];
        int[] workout2 = new int[8];
        int[] shock = new int[8];

        // 表盘
        JSONArray watch = settingEntity.getWatchFaceSetting();
        Log.e("mira", watch.toString());
        // Watch-face entries fill b1 to b4 eight at a time, so entry 10 lands in b2[2]. Entries
        // from 32 on are ignored, and missing ones stay 0.
        for (int i = 0; i < watch.length(); i++) {
            try {
                if (i < 8) {
                    b1[i] = watch.getInt(i);
                } else if (i < 8 + 8) {
                    b2[i - 8] = watch.getInt(i);
                } else if (i < 16 + 8) {
                    b3[i - 16] = watch.getInt(i);
                } else if (i < 24 + 8) {
                    b4[i - 24] = watch.getInt(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 提醒
        JSONArray notification = settingEntity.getNotificationSetting();
        // Notification entries fill notif1 and then notif2; entries from 16 on are ignored.
        for (int i = 0; i < notification.length(); i++) {
            try {
                if (i < 8) {
                    notif1[i] = notification.getInt(i);
                } else if (i < 8 + 8) {
                    notif2[i - 8] = notification.getInt(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 运动
        JSONArray workout = settingEntity.getWorkoutSetting();
        // Workout entries follow the same two-buffer rule as notifications.
        for (int i = 0; i < workout.length(); i++) {
            try {
                if (i < 8) {
                    workout1[i] = workout.getInt(i);
                } else if (i < 8 + 8) {
                    workout2[i - 8] = workout.getInt(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 震动
        JSONArray shockArray = settingEntity.getShockSetting();
        // Vibration entries are copied by index into the single shock buffer.
        for (int i = 0; i < shockArray.length(); i++) {
            try {
                shock[i] = shockArray.getInt(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The result holds the four watch-face bytes first, then the notification, workout and
        // vibration bytes.
        return new byte[]{
                BitUtils.packBits(b1),
                BitUtils.packBits(b2),
                BitUtils.packBits(b3),
                BitUtils.packBits(b4),
                BitUtils.packBits(notif1),
                BitUtils.packBits(notif2),
                BitUtils.packBits(workout1),
                BitUtils.packBits(workout2),
                BitUtils.packBits(shock)
        };
    }

}
