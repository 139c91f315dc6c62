/*
 * Background worker that reacts to posted EventMessage objects while it exists. Each event's what
 * field is matched against the hashCode of an operation name. Server replies copy timestamps,
 * device settings, business cards and calendar data into local stores. Local requests package the
 * home page, goal and tool settings and send them to the server. Weather replies are forwarded
 * over Bluetooth through a shared Handler, with a limited retry loop driven by requestCount, which
 * RequestCountRunnable also reads and increments.
 */
package com.sydatix.datamanager.network.hessian;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.activity.weather.WeatherInfo;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.control.FirstPageItemController;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.entity.FirstPageItem;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.DebugLog;
import com.sydatix.util.JsonUtil;
import com.sydatix.util.SettingsStore;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HessianMessageDisposeService extends Service {

    // 计划发送Runnable
    private PendingSendRunnable sendRunnable = new PendingSendRunnable();

    // 天气轮询Runnable
    private Runnable pollRunnable = new RequestCountRunnable(HessianMessageDisposeService.this);

    // 处理器
    private Handler handler = new Handler();

    // 当前请求次数
    int requestCount = 0;

    /* (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only usable as a started
        // service.
        return null;
    }

    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy; onEventBackgroundThread is the method that
        // receives events while registered.
        EventPoster.register(this);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventPoster.unregister(this);
        // Drops any pending weather retry and Bluetooth send, so neither runs against a destroyed
        // service.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The branches form a single if/else chain, so one event triggers at most one branch. In most
     * branches obj carries JSON text that is parsed here. For needUse_sendGoal obj is a UserInfo
     * object instead, and needUse_sendFirstPage and needUse_sendUtil read from local stores rather
     * than obj.
     */
    public void onEventBackgroundThread(EventMessage event) {
        int messageId = event.what;

        // arg1 of 0 is the only case handled for this reply; any other value leaves local
        // timestamps untouched.
        if (messageId == "updateUserInfo".hashCode()) {
            if (event.arg1 == 0) {
                Log.d("liu", " 这里是专门用来处理更新时间的    event=" + event.toString());
                try {
                    JSONObject jStr = new JSONObject(event.obj.toString());
                    // modifyField is a JSON array stored as a string inside the object, hence the
                    // second parse. For example, ["alarmInfo","homeConfig"] with timeLastUpdate
                    // 1000 sets the alarm update time and the home page update time to 1000. Names
                    // not listed below are ignored.
                    JSONArray jsonArray = new JSONArray(jStr.getString("modifyField"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if ("bandSetting".equals(jsonArray.getString(i))) { //更新手环设置
                            // Each branch loads, changes and saves the setting on its own, so
                            // several setting names in one array are applied one after another.
                            SettingEntity entity = SettingController.getInstance()
                                    .getSetting(App.currentUserId());
                            entity.setConfiguraTionUpdateTime(jStr.getLong("timeLastUpdate"));
                            SettingController.getInstance().saveSetting(entity);
                        } else if ("alarmInfo".equals(jsonArray.getString(i))) {//更新闹钟的时间
                            SettingEntity settingEntity = SettingController.getInstance()
                                    .getSetting(App.currentUserId());
                            settingEntity.setAlarmUpdateTime(jStr.getLong("timeLastUpdate"));
                            SettingController.getInstance().saveSetting(settingEntity);
                        } else if ("spareInfo".equals(jsonArray.getString(i))) {//更新空闲提醒的时间
                            SettingEntity settingEntity = SettingController.getInstance()
                                    .getSetting(App.currentUserId());
                            settingEntity.setFreeRemindUpdateTime(jStr.getLong("timeLastUpdate"));
                            SettingController.getInstance().saveSetting(settingEntity);
                        } else if ("homeConfig".equals(jsonArray.getString(i))) {//主页的最新更新时间
                            SettingsStore.getInstance()
                                    .setFirstPageUpdateTime(jStr.getLong("timeLastUpdate"));
                        } else if ("goalUpdateTime".equals(jsonArray.getString(i))) {//目标的最新更新时间
                            // The goal time lives on the current user record, not on the setting
                            // entity, so it is saved through the App.
                            UserInfo info = App.getCurrentUser();
                            info.setGoalUpdateTime(jStr.getLong("timeLastUpdate"));
                            App.getInstance2().saveUserInfo(info);
                        } else if ("utilsSetting".equals(jsonArray.getString(i))) {//工具设置的最新更新时间
                            MyUtilsSetEntity entity = MyUtilsSetController.getInstance()
                                    .getMyUtilsSet(App.currentUserId());
                            entity.setUpdateTime(jStr.getLong("timeLastUpdate"));
                            MyUtilsSetController.getInstance().saveMyUtilsSet(entity);
                        }
                    }
                } catch (JSONException ex) {
                    // A bad entry stops the loop there; records already saved for earlier entries
                    // stay saved.
                    ex.printStackTrace();
                }
            }
        } else if ("updateUserSetting".hashCode() == messageId) {// K3 手环设置
            try {
                JSONObject jStr = new JSONObject(event.obj.toString());
                // The record is looked up by the userName in the payload, not the current user; if
                // none exists locally, nothing is stored.
                K3SettingEntity k3Setting = K3SettingController.getInstance()
                        .getK3Setting(jStr.getString("userName"));
                if (k3Setting != null) {
                    // Each field has its own try because getString throws when a key is missing.
                    // That lets a payload carrying only k3AlarmInfo still be stored, and each
                    // present field is saved right away.
                    try {
                        if (jStr.getString("k3Setting") != null) {
                            k3Setting.setSetting(jStr.getString("k3Setting"));
                            K3SettingController.getInstance().saveK3Setting(k3Setting);
                        }
                    } catch (JSONException ex) {
                    }
                    try {
                        if (jStr.getString("k3AlarmInfo") != null) {
                            k3Setting.setAlarmInfo(jStr.getString("k3AlarmInfo"));
                            K3SettingController.getInstance().saveK3Setting(k3Setting);
                        }
                    } catch (JSONException ex) {
                    }
                    // Re-reads the record after the saves, so the log shows what the store holds.
                    Log.d("liu", "k3SettingEntity=" + K3SettingController.getInstance()
                            .getK3Setting(jStr.getString("userName")).toString());
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (messageId == "needUse_modifyUserInfo".hashCode()) {//需用修改用户的资料
            // A null payload is skipped; otherwise the whole JSON is passed through unchanged to
            // the server update.
            if (event.obj != null) {
                Log.d("liu", "event=" + event.toString());
                try {
                    JSONObject jsonObject = new JSONObject(event.obj.toString());
                    ServerApi.updateUserInfoWithImageQuiet(App.getInstance2(), jsonObject, null);// 同步用户信息
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (messageId == "needUse_sendFirstPage".hashCode()) {//发送主页配置
            // Home page slots 1, 3 and 4 are read; each is sent under its number as a key.
            FirstPageItem firstPageItemOne = FirstPageItemController.getInstance()
                    .getFirstPageItem(App.currentUserId(), 1);
            FirstPageItem firstPageItemThree = FirstPageItemController.getInstance()
                    .getFirstPageItem(App.currentUserId(), 3);
            FirstPageItem firstPageItemFour = FirstPageItemController.getInstance()
                    .getFirstPageItem(App.currentUserId(), 4);
            JSONObject object = new JSONObject();
            try {
                if (firstPageItemOne != null) {
                    object.put("1", firstPageItemOne.getJsonobj());
                } else {
                    // A missing slot is sent as an empty string, so the payload always carries all
                    // three keys.
                    object.put("1", "");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                if (firstPageItemThree != null) {
                    object.put("3", firstPageItemThree.getJsonobj());
                } else {
                    object.put("3", "");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            try {
                if (firstPageItemFour != null) {
                    object.put("4", firstPageItemFour.getJsonobj());
                } else {
                    object.put("4", "");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // One timestamp is both stored locally and sent, so the local and server home page
            // times match.
            long updateTime = DateUtils.currentMillis();
            try {
                object.put("updateTime", updateTime);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            SettingsStore.getInstance().setFirstPageUpdateTime(updateTime);
            ServerApi.updateHomeConfig(App.getInstance2(), object);
            Log.d("liu", object.toString());
        } else if (messageId == "needUse_sendGoal".hashCode()) {//发送目标
            // The cast throws if the poster put anything but a UserInfo in obj.
            UserInfo userInfo = (UserInfo) event.obj;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("stepsGoals", userInfo.getStepsGoals());
                jsonObject.put("distanceGoals", userInfo.getDistanceGoals());
                jsonObject.put("caloriesGoals", userInfo.getCaloriesGoals());
                jsonObject.put("cupVolume", userInfo.getWaterDrankGoals());
                jsonObject.put("activeMinutesGoals", userInfo.getActiveMinutesGoals());
                jsonObject.put("eatenGoals", userInfo.getEatenGoals());
                jsonObject.put("waterDrankGoals", userInfo.getWaterDrankGoals());
                jsonObject.put("weightGoals", userInfo.getWeightGoals());
                jsonObject.put("sleepGoals", userInfo.getSleepGoals());
                jsonObject.put("workoutGoals", userInfo.getWorkoutGoals());
                jsonObject.put("goalUpdateTime", 0);
                jsonObject.put("skipRopeGoal", userInfo.getSkipRopeGoals());
                jsonObject.put("swimGoal", userInfo.getSwimGoal());
                jsonObject.put("climbStairsGoal", userInfo.getClimbStairGoals());
                jsonObject.put("weightliftingGoal", userInfo.getWeightLiftingGoals());
                jsonObject.put("sitUpGoal", userInfo.getSitUpsGoals());
                jsonObject.put("runGoals", userInfo.getRunGoals());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            ServerApi.updateUserInfoJson(this, jsonObject);
            Log.d("liu", jsonObject.toString());
        } else if (messageId == "needUse_sendUtil".hashCode()) {//发送工具设置
            MyUtilsSetEntity entity = MyUtilsSetController.getInstance()
                    .getMyUtilsSet(App.currentUserId());
            // With no local tool settings nothing is uploaded.
            if (entity != null) {
                ServerApi.updateUtilsSetting(this, entity.toJson());
            }
        } else if (messageId == "requestWeather".hashCode() || messageId ==
                "requestWeatherByCityAndLocation".hashCode()) {
            DebugLog.pWeather("天气", event);
            Log.e("liu", "天气");
            // Only a successful reply with arg1 of 0 is processed.
            if (event.arg1 == 0) {
                WeatherInfo weatherInfo;
                weatherInfo = new WeatherInfo();
                Log.e("liu", event.obj.toString());
                try {
                    JSONObject object = new JSONObject(event.obj.toString());
                    int pm25 = object.getInt("pm25");
                    // A non-positive pm25 counts as a missing reading. Trace: count 0 with pm25 0
                    // schedules a retry. Each retry run raises the count, giving 1, 2 and then 3.
                    // A further pm25 0 reply at count 3 schedules nothing and resets the count to
                    // 0, so one run of bad replies causes at most three retries.
                    if (pm25 <= 0) {
                        if (requestCount < 3) {// 可以再次请求
                            // Removing first keeps at most one retry pending however many bad
                            // replies arrive.
                            handler.removeCallbacks(pollRunnable);// 确保唯一
                            // 1 * 60 * 1000 is 60000 ms, one minute.
                            handler.postDelayed(pollRunnable, 1 * 60 * 1000);
                        }
                    }
                    if (requestCount >= 3) {// 已达请求上限
                        requestCount = 0;// 直接归零
                    }
                    // Starts from the last stored value, so the band keeps showing the previous
                    // PM2.5 when this reply has none; a positive reading replaces it and clears
                    // the retry count.
                    int currentPM25 = SettingsStore.getInstance().getPm25();
                    if (pm25 > 0) {
                        requestCount = 0;
                        currentPM25 = pm25;
                        SettingsStore.getInstance().setPm25(currentPM25);
                    }

                    weatherInfo.setLowC(object.getInt("min"));
                    weatherInfo.setHighC(object.getInt("max"));
                    weatherInfo.setPm25Value(currentPM25);
                    weatherInfo.setWeatherCode(object.getInt("uniteCode"));

                    // Nothing is queued without a Bluetooth connection. Replies within 500 ms
                    // collapse into one send, and because setConfig overwrites the shared
                    // runnable's field, that send carries the latest weather.
                    if (BleCommands.isConnected()) {
                        handler.removeCallbacks(sendRunnable);
                        sendRunnable.setConfig(weatherInfo);
                        handler.postDelayed(sendRunnable, 500);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (messageId == "searchBusinessCard".hashCode()) {//搜索服务端的二维码、
            Log.d("liu", "event=" + event.toString());
            try {
                // Each server card is matched to a local one by userId and type, and updateTime
                // decides the winner. For example, local 200 against server 100 re-uploads the
                // local card, while local 100 against server 200 stores the server card and pushes
                // it to the band. Equal times do nothing.
                JSONArray jOBJ = new JSONArray(event.obj.toString());
                for (int i = 0; i < jOBJ.length(); i++) {
                    JSONObject jsonOBJ = jOBJ.getJSONObject(i);
                    QRcodeEntity qRcodeEntity = new QRcodeEntity(jsonOBJ);
                    QRcodeEntity entity = QRcodeController.getInstance()
                            .getQRcode(qRcodeEntity.getUserId(), qRcodeEntity.getType());
                    if (entity != null) {//更新本地的时间
                        if (entity.getUpdateTime() < qRcodeEntity.getUpdateTime()) {
                            QRcodeController.getInstance().saveQRcode(qRcodeEntity);
                            qRcodeEntity.setNeedSendBlue(0);
                            if (BleCommands.isConnected()) {
                                BluetoothDataSender.sendQrCode(qRcodeEntity);
                            }
                        } else if (entity.getUpdateTime() > qRcodeEntity.getUpdateTime()) {
                            ServerApi.addBusinessCard(this, entity.toJson());// 本地较新，重新上传到服务端
                        }
                    } else {
                        // An unknown card is kept only when it belongs to the current user.
                        if (App.currentUserId().equals(qRcodeEntity.getUserId())) {
                            qRcodeEntity.setNeedSendBlue(0);
                            QRcodeController.getInstance().saveQRcode(qRcodeEntity);
                            if (BleCommands.isConnected()) {
                                BluetoothDataSender.sendQrCode(qRcodeEntity);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (messageId == "addBusinessCard".hashCode()) {//添加服务端的二维码
            Log.d("liu", "event=" + event.toString());
            try {
                // The server's updateTime is copied onto the local card, so a later
                // searchBusinessCard sees equal times and does neither a re-upload nor a Bluetooth
                // push.
                JSONObject jOBJ = new JSONObject(event.obj.toString());
                long updateTime = jOBJ.getLong("updateTime");//更新时间
                int type = jOBJ.getInt("type");
                String userId = jOBJ.getString("userId");
                QRcodeEntity entity = QRcodeController.getInstance().getQRcode(userId, type);
                if (entity != null) {//更新本地的时间
                    entity.setUpdateTime(updateTime);
                } else {
                    entity = new QRcodeEntity(jOBJ);
                }
                QRcodeController.getInstance().saveQRcode(entity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (messageId == "SyncSchedule".hashCode()) {//同步日程表
            if (event.arg1 == 0) {
                try {
                    // Pending local schedule JSON is imported and then cleared before the server
                    // content is applied, so it is imported only once.
                    CalendarController.getInstance()
                            .importCalendarInfos(CalendarController.getInstance().getPendingSyncJson());
                    CalendarController.getInstance().setPendingSyncJson("");
                    String content = event.obj.toString();
                    JSONObject jStr = new JSONObject(content);
                    String userId = JsonUtil.getString(jStr, "userId");
                    // Only a sync that reports a change posts event 401 with the current time.
                    // Reminders are cancelled only when the payload is for the current user.
                    if (CalendarController.getInstance().syncFromServer(content)) {
                        EventPoster.postWhat(401,
                                Calendar.getInstance().getTimeInMillis());
                        if (userId.equals(App.currentUserId())) {
                            CalendarUtils.cancelAllReminders(App.currentUserId());
                        }
                    }
                    // Runs whether or not the server sync changed anything, so unsynced local
                    // entries are always pushed.
                    CalendarUtils.uploadUnsyncedCalendar(App.getInstance2(), App.currentUserId());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * A single instance is reused. Its config field always holds the most recent weather queued by
     * the service.
     */
    private static class PendingSendRunnable implements Runnable {
        WeatherInfo config;

        public void setConfig(WeatherInfo config) {
            this.config = config;
        }

        @Override
        public void run() {
            BluetoothDataSender.sendWeather(config);
        }
    }
}
