/*
 * Receives messages from the Bluetooth service on this handler's looper and turns each one into
 * stored state and numbered app events. handleMessage picks a branch by matching msg.what, reads
 * any payload from the message bundle's "data" entry through getPayload, and then does three kinds
 * of work. It updates the per-device session that DeviceRegistry keeps under the type "K3", it
 * writes history or settings records, and it posts events through EventPoster. Results of sent
 * data and NFC acknowledgements also reach callbacks registered with addCallback. Call, SMS and
 * other message pushes go to the device proxy only while it reports a connection.
 */
package com.sydatix.datamanager.bluetooth;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import ce.com.cenewbluesdk.device.DeviceManager;
import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.BalanceInfo;
import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Heart_struct_K3;
import com.cymetro.bluetoothmanager.entity.Mix_sport_Struct;
import com.cymetro.bluetoothmanager.entity.NfcInfo;
import com.cymetro.bluetoothmanager.entity.NfcRegData;
import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;
import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Watch_Face_And_Notification_Set_K3;
import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.bluetoothmanager.helper.BitUtils;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.AlarmTimeUtil;
import com.cymetro.common.util.ContactNameUtil;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.weather.WeatherManager;
import com.cymetro.common.util.ByteUtil;
import com.sydatix.util.DebugLog;
import com.sydatix.util.PreferenceHelper;
import com.sydatix.util.SettingsStore;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.UploadService;
import com.sydatix.datamanager.entity.DataRecord;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.datamanager.entity.RegDataEntity;
import com.sydatix.datamanager.entity.RepeatAlarm;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.datamanager.sql.Dao.RegDataEntityDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches the messages received from the K3 Bluetooth device.
 */
public class BluetoothEventHandler extends Handler {

  private static String lastDeviceName = null;

  /**
   * Taken from the application context when the handler is built; RingtoneTask cancels it on every
   * run whose state is not 1.
   */
  Vibrator vibrator = (Vibrator) App.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
  /**
   * Shared with RingtoneTask, which creates a looping player when its state is 1 and pauses and
   * releases it otherwise.
   */
  MediaPlayer mediaPlayer;

  /**
   * Built with the handler, so its saved volume is the music stream volume at the moment this
   * handler was constructed.
   */
  private RingtoneTask ringtoneTask = new RingtoneTask();

  /**
   * Sets the bundle's class loader to this class's loader before reading "data", so entity objects
   * in the bundle can be rebuilt. Returns null when the bundle has no "data" entry, and most
   * branches check for null before casting.
   */
  Object getPayload(Message msg) {
    Object data = null;
    if (msg.getData() != null) {
      msg.getData().setClassLoader(getClass().getClassLoader());
      data = msg.getData().get("data");
    }
    return data;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // This check opens the else-if chain below, so a battery message is handled only here. Each
    // branch matches msg.what against a string's hashCode, so senders must use the same strings.
    if (msg.what == "ACTION_INTENT_GET_BATTERY_INFO".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        // Clears app status 4 each time the device delivers real data; the sport, heart, mix sport
        // and progress branches do the same.
        resetDeviceState();
        Battery_Info_Struct_K3 batteryInfoStruct = (Battery_Info_Struct_K3) data;
        // The struct is stored in the session under its own class, so readers fetch it with
        // getAttribute(Battery_Info_Struct_K3.class).
        DeviceRegistry.getInstance().getSession(getDeviceType()).putAttribute(Battery_Info_Struct_K3.class, batteryInfoStruct);
        // Session modes match the connection branches below: 0 after success, 1 after failure and
        // 2 while connecting, so a battery reply puts the session back into mode 0 and refreshes
        // its timestamp.
        DeviceRegistry.getInstance().getSession(getDeviceType()).setMode(0);
        DeviceRegistry.getInstance().getSession(getDeviceType()).setTimestamp(DateUtils.currentMillis());
        EventPoster.postWhat(302, batteryInfoStruct);
      }
    } else if (msg.what == "ACTION_NFC_TYPE".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        NfcInfo nfcInfo = (NfcInfo) data;
        DeviceRegistry.getInstance().getSession(getDeviceType()).putAttribute(NfcInfo.class, nfcInfo);
        Log.e("dev", DeviceRegistry.getInstance().getSession(getDeviceType()).getAttribute(NfcInfo.class).toString());
      }
    } else if (msg.what == "ACTION_OBTAIN_DEVINFO_SUCCESS".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        Dev_Info_Struct_K3 dev_info_struct_k3 = (Dev_Info_Struct_K3) data;
        // The version also goes to preferences, so it outlives the session attributes, which the
        // connection-failure branch clears.
        PreferenceHelper.getInstance().saveDeviceVersion(dev_info_struct_k3.getSoftwareVer());
        DeviceRegistry.getInstance().getSession(getDeviceType()).putAttribute(Dev_Info_Struct_K3.class, data);
        // Event 319 carries the bundle payload: msg.obj does not cross the service Messenger.
        EventPoster.postWhat(319, data);
        // Event 500 is also posted on connection success; here it follows the arrival of device
        // info.
        EventPoster.postWhat(500, null);
      }
    } else if (msg.what == "ACTION_INTENT_BLUECONNFAILES".hashCode()) {
      Log.e("dev", "连接失败");
      // Mode 1 and clearAttributes drop the battery, NFC and device info stored above, so they
      // must arrive again after reconnecting. User data slot 6 is also emptied.
      DeviceRegistry.getInstance().getSession(getDeviceType()).setMode(1);
      DeviceRegistry.getInstance().getSession(getDeviceType()).clearAttributes();
      App.getInstance2().getUserData().putInfo(6, null);
      EventPoster.postWhat(303, null);
      // Event 306 carries the same mode number just set on the session: 1 here, 0 on success, 2
      // while connecting.
      EventPoster.postWhat(306, 1);
    } else if (msg.what == "ACTION_INTENT_BLUECONNSUCCESS".hashCode()) {
      Log.e("dev", "连接成功");
      DeviceRegistry.getInstance().getSession(getDeviceType()).setMode(0);
      // msg.obj is forwarded as it arrived, without going through getPayload.
      EventPoster.postWhat(304, msg.obj);
      EventPoster.postWhat(306, 0);
      EventPoster.postWhat(500, null);
    } else if (msg.what == "ACTION_INTENT_BLUECONNING".hashCode()) {
      Log.e("dev", "连接中");
      DeviceRegistry.getInstance().getSession(getDeviceType()).setMode(2);
      EventPoster.postWhat(305, msg.obj);
      EventPoster.postWhat(306, 2);
    } else if (msg.what == "ACTION_BOUND_PAIRE_PWD_SEND_SUCCESS".hashCode()) {
      // A sent pairing password counts as device activity, so it refreshes the session timestamp.
      // Event 301 carries the sender's result in arg1.
      DeviceRegistry.getInstance().getSession(getDeviceType()).setTimestamp(DateUtils.currentMillis());
      EventPoster.postWhat(301, msg.arg1);
    } else if (msg.what == "ACTION_SETTING_SUCCESS".hashCode()) {
      // arg1 is passed on unchanged; the failure branch below does the same with event 308.
      EventPoster.postWhat(307, msg.arg1);
      Log.d("dev", "设置信息发送成功");
    } else
    //接收手环计步返回数据例包
    if (msg.what == "ACTION_BLUETOOTH_SPORT_DATA".hashCode()) {
      // The raw msg.obj is logged before the bundle payload is read.
      DebugLog.wData(getDeviceType(), "计步数据", msg.obj);
      DeviceRegistry.getInstance().getSession(getDeviceType()).setTimestamp(DateUtils.currentMillis());
      Log.d("rd62", "ACTION_BLUETOOTH_SPORT_DATA");
      Object data = getPayload(msg);
      if (data != null) {
        Sport_Info_Struct_K3 sport = (Sport_Info_Struct_K3) data;
        if (sport != null) {
          K3DevSport netSport = new K3DevSport(sport);
          // The lookup window is the record's own half hour, [time, time + 30 min), where it is
          // stored.
          K3DevSport existedSport = HistoryProxyRegistry.getSportProxy().getRangeSummary(netSport.getUserId(),
                  netSport.getTime(), netSport.getTime().plusMillis(ChartPeriod.HOUR_HALF.getInterval()));
          // Only a newer record replaces the stored one. For example, if the stored timestamp is
          // 1000, an incoming 1000 is ignored and posts no event 309, while 1200 is saved and
          // posted.
          if (existedSport == null || netSport.getTimestamp() > existedSport.getTimestamp()) {
            resetDeviceState();
            HistoryProxyRegistry.getSportProxy().save(netSport);
            EventPoster.postWhat(309, netSport);
          }
        }
      }
    } else if (msg.what == "ACTION_SETTING_FAILED".hashCode()) {
      EventPoster.postWhat(308, msg.arg1);
      Log.d("dev", "设置信息发送失败");
    } else if (msg.what == "ACTION_BLUETOOTH_SLEEP_DATA".hashCode()) {
      DebugLog.wData(getDeviceType(), "睡眠数据", msg.obj);
      DeviceRegistry.getInstance().getSession(getDeviceType()).setTimestamp(DateUtils.currentMillis());
      Object data = getPayload(msg);
      if (data != null) {
        List sleeps = (List) data;
        // The sleep list goes with this handler to SleepSummaryTask; this branch stores nothing
        // itself.
        new SleepSummaryTask(this, sleeps).execute2(new Void[0]);
      }
    } else if (msg.what == "ACTION_CURRENT_HEART_INFO".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        @SuppressWarnings("unchecked") List<Heart_struct_K3> heartStructs = (List<Heart_struct_K3>) data;
        for (Heart_struct_K3 heart_struct_k3 : heartStructs) {
          HeartEntity heartEntity = new HeartEntity(heart_struct_k3);
        }
        resetDeviceState();
        // Only the last entry is saved as the current heart rate: with three readings, index 2 is
        // stored. An empty list saves nothing, but this branch still clears status 4 and posts
        // event 312.
        if (heartStructs.size() > 0) {
          HeartEntity heartEntity = new HeartEntity(heartStructs.get(heartStructs.size() - 1));
          HistoryProxyRegistry.getHeartProxy().save(heartEntity);
        }
        EventPoster.postWhat(312, 0);
      }
    } else if (msg.what == "ACTION_HEART_INFO".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        @SuppressWarnings("unchecked") List<Heart_struct_K3> heartStructs = (List<Heart_struct_K3>) data;
        // Unlike the current-heart branch, status 4 is cleared here only when the list has
        // entries.
        if (heartStructs.size() > 0) {
          resetDeviceState();
        }
        for (Heart_struct_K3 heartStruct : heartStructs) {
          HeartEntity heartEntity = new HeartEntity(heartStruct);
          // Every reading is both queued for upload and saved locally. Event 312 with 0 is posted
          // even for an empty list.
          UploadService.enqueueUpload(HeartEntity.class, heartEntity);
          HistoryProxyRegistry.getHeartProxy().save(heartEntity);
        }
        EventPoster.postWhat(312, 0);
      }
    } else if (msg.what == "ACTION_MIX_SPORT_INFO".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        List<Mix_sport_Struct> mixSportData = (List<Mix_sport_Struct>) data;
        // All structs are converted first, so the proxy gets a single saveAll call for the whole
        // batch.
        List<MixSportData> records = new ArrayList<MixSportData>(mixSportData.size());
        for (Mix_sport_Struct mix_sport_struct : mixSportData) {
          records.add(new MixSportData(mix_sport_struct));
        }
        resetDeviceState();
        HistoryProxyRegistry.getMixSportProxy().saveAll(records);
      }
    } else if (msg.what == "ACTION_BOUND_USERINFO_SEND".hashCode()) {
      EventPoster.postWhat(310, msg.arg1);
      Log.d("dev", "用户信息" + msg.obj);
    } else if (msg.what == "ACTION_BOUND_CONTACTS_SEND_SUCEESS".hashCode()) {
      EventPoster.postWhat(314, msg.arg1);
    } else if (msg.what == "ACTION_K3_GET_CONTACT_BY_DEV".hashCode()) {
      // This branch reads a contact page straight from the bundle instead of from "data". "all"
      // and "index" become 0 when absent, because getInt returns 0 by default.
      Bundle bundle = msg.getData();
      bundle.setClassLoader(getClass().getClassLoader());
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("all", bundle.getInt("all"));
      map.put("index", bundle.getInt("index"));
      // When the count is 0 or absent, "obj" holds an empty list, so listeners of event 315 always
      // get a list instead of null.
      if (bundle.getInt("contactse_number", 0) == 0) {
        map.put("obj", new ArrayList());
      } else {
        map.put("obj", bundle.getParcelableArrayList("obj"));
      }
      EventPoster.postWhat(315, map);
    } else if (msg.what == "ACTION_BOUND_SEND_MIX_DATE".hashCode()) {
      EventPoster.postWhat(316, msg.arg1);
    } else if (msg.what == "ACTION_ANIMATION_FOR_REMAIN_BLOCK_K3".hashCode()) {
      // arg1 values 4 and 5 are handled the same way: arg2 becomes the session progress and event
      // 119 is posted. Other arg1 values are ignored.
      if (msg.arg1 == 4) {
        resetDeviceState();
        DeviceRegistry.getInstance().getSession(getDeviceType()).setProgress(Integer.valueOf(msg.arg2));
        EventPoster.postWhat(119, null);
      } else if (msg.arg1 == 5) {
        resetDeviceState();
        DeviceRegistry.getInstance().getSession(getDeviceType()).setProgress(Integer.valueOf(msg.arg2));
        EventPoster.postWhat(119, null);
      }
    }
    //接收手环表盘及通知设置
    else if (msg.what == "ACTION_BOUND_SEND_WACTH_FACE_DATA".hashCode()) {
      // Event 83 carries the watch-face send result from arg1.
      EventPoster.postWhat(83, msg.arg1);
    } else if (msg.what == "ACTION_GET_ALARM_CMD".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        ArrayList<Send_Alarm_Info_Struct_K3> send_alarm_info_struct = (ArrayList<Send_Alarm_Info_Struct_K3>) data;
        // One timestamp is read before the loop, so every alarm in this batch shares the same
        // creation time.
        long currentMills = DateUtils.currentMillis();
        JSONArray jsonArray = new JSONArray();
        for (Send_Alarm_Info_Struct_K3 one_alarmInfo : send_alarm_info_struct) {
          RepeatAlarm repeatAlarm = new RepeatAlarm();
          repeatAlarm.setCTime(currentMills);
          repeatAlarm.setHour(one_alarmInfo.getHour());
          repeatAlarm.setMinute(one_alarmInfo.getMin());
          repeatAlarm.setWeekRepeat(AlarmTimeUtil.encodeWeekRepeat(one_alarmInfo.getWeekRepeat()));
          //开关设置
          repeatAlarm.setSwitchState(one_alarmInfo.getSwitchState());
          jsonArray.put(repeatAlarm.toJson());
        }
        // If a put fails, the stack trace is printed and the partly filled object is still saved.
        JSONObject obj = new JSONObject();
        try {
          obj.put(K3SettingEntity.K3_ALARM_INFO, jsonArray);
          obj.put(K3SettingEntity.UPDATE_TIME, DateUtils.currentMillis());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The current user's alarm info is replaced as a whole, saved, uploaded, and sent to
        // listeners as event 84.
        K3SettingEntity k3SettingEntity = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        k3SettingEntity.setAlarmInfo(obj.toString());
        K3SettingController.getInstance().saveK3Setting(k3SettingEntity);
        // upload
        ServerApi.uploadK3AlarmInfo(App.getInstance(), jsonArray);
        EventPoster.postWhat(84, k3SettingEntity);
      }
    } else if (msg.what == "ACTION_WATCHFACE_NOTIFICATION_WORKOUT_SELECT".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        Send_Watch_Face_And_Notification_Set_K3 wfN_Set_K3 = (Send_Watch_Face_And_Notification_Set_K3) data;

        // arraycopy throws if toBytes returns fewer than getPacketSize bytes.
        byte[] bytes = new byte[Send_Watch_Face_And_Notification_Set_K3.getPacketSize()];
        byte[] watch_Face_And_Notification_Set_K3 = wfN_Set_K3.toBytes();

        System.arraycopy(watch_Face_And_Notification_Set_K3, 0, bytes, 0, Send_Watch_Face_And_Notification_Set_K3.getPacketSize());
        //获取byte位数据解析出表盘信息
        int[] watch_face_top = BitUtils.unpackBits(bytes[0]);
        int[] watch_face_bottom = BitUtils.unpackBits(bytes[1]);
        int[] watch_face = new int[11];
        for (int i = 0; i < 8; i++) {
          watch_face[i] = watch_face_top[i];
        }
        for (int i = 0; i < 3; i++) {
          watch_face[i + 8] = watch_face_bottom[i];
        }
        JSONArray jsonArray = new JSONArray();
        K3SettingEntity k3SettingEntity = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        for (int j = 0; j < 11; j++) {
          jsonArray.put(watch_face[j]);
        }
        k3SettingEntity.setWatchFaceSetting(jsonArray.toString());

        //获取byte位数据解析出K3推送信息
        int[] notify_top = BitUtils.unpackBits(bytes[4]);
        int[] notify_bottom = BitUtils.unpackBits(bytes[5]);
        JSONArray jsonArrayNotify = new JSONArray();
        for (int j = 0; j < 9; j++) {
          if (j < 8) {
            jsonArrayNotify.put(notify_top[j]);
          } else if (j >= 8 && j < 16) {
            jsonArrayNotify.put(notify_bottom[j - 8]);
          }
        }
        k3SettingEntity.setNotificationSetting(jsonArrayNotify.toString());

        //获取byte位数据解析出运动选项
        int[] workout = BitUtils.unpackBits(bytes[6]);
        JSONArray jsonArrayWorkout = new JSONArray();
        for (int j = 0; j < 8; j++) {
          jsonArrayWorkout.put(workout[j]);
        }
        k3SettingEntity.setWorkoutSetting(jsonArrayWorkout.toString());

        //获取byte位数据解析出震动开关及次数
        int[] shock = BitUtils.unpackBits(bytes[8]);
        JSONArray jsonArraySock = new JSONArray();
        for (int j = 0; j < 4; j++) {
          jsonArraySock.put(shock[j]);
        }
        k3SettingEntity.setShockSetting(jsonArraySock.toString());

        // The watch-face, notification, workout and vibration strings are saved together in one
        // call.
        K3SettingController.getInstance().saveK3Setting(k3SettingEntity);
      }
    } else if (msg.what == "ACTION_GET_SETTING_INFO_CMD".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        Send_Dev_Setting_Struct_K3 send_dev_setting_struct = (Send_Dev_Setting_Struct_K3) data;
        K3SettingEntity k3SettingEntity = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        // The struct's mode, interval and enable values are stored under TIME_TYPE, ALARM and LOW
        // in the current user's settings.
        k3SettingEntity.putSettingValue(K3SettingEntity.TIME_TYPE, send_dev_setting_struct.getMode());
        k3SettingEntity.putSettingValue(K3SettingEntity.ALARM, send_dev_setting_struct.getInterval());
        k3SettingEntity.putSettingValue(K3SettingEntity.LOW, send_dev_setting_struct.getEnable());
        K3SettingController.getInstance().saveK3Setting(k3SettingEntity);
      }
    } else if (msg.what == "ACTION_SEND_USER_CARD_S_OR_F".hashCode()) {
      EventPoster.postWhat(326, msg.arg1);
    } else if (msg.what == "ACTION_SEND_DATA_RESULT".hashCode()) {
      // The payload is moved into msg.obj before the callbacks run, so they see the struct there.
      // They run for every arg1, before the switch.
      Object data = getPayload(msg);
      msg.obj = data;
      if (mTransferCallbacks != null) {
        for (MessageCallback callback : mTransferCallbacks) {
          callback.onMessage(msg);
        }
      }
      Send_BaseStruct baseStruct = (Send_BaseStruct) data;
      // arg2 equal to 1 means success and any other value means failure. arg1 names the command:
      // 105 for weather, 122 for the SMS index, and 124, whose whole message goes out as event 322
      // whatever the result.
      boolean isSendSuccess = msg.arg2 == 1 ? true : false;
      switch (msg.arg1) {
        case 105:
          if (isSendSuccess) {
            WeatherManager.getInstance().onWeatherSent();
          }
          break;
        case 122:
          if (isSendSuccess) {
            EventPoster.postWhat(323, null);
            Log.d("rd96", "短信序号发送成功");
          } else {
            EventPoster.postWhat(324, null);
            Log.d("rd96", "短信序号发送失败");
          }
          break;
        case 124:
          EventPoster.post(new EventMessage(322, msg));
          break;
        default:
          break;
      }
    } else if (msg.what == "ACTION_NFC_ACK".hashCode()) {
      Object data = getPayload(msg);
      // Event 325 is posted with the same payload before the registered callbacks run.
      msg.obj = data;
      EventPoster.postWhat(325, msg.obj);
      if (mTransferCallbacks != null) {
        for (MessageCallback callback : mTransferCallbacks) {
          callback.onMessage(msg);
        }
      }
    } else if (msg.what == "ACTION_OTA_UPDATE_INFO".hashCode()) {
      Log.e("dev", "来了OTA信息");
      // The payload is cast to DataRecord only when a listener is set; otherwise the OTA info is
      // logged and dropped.
      if (App.getInstance2().getListener() != null) {
        DataRecord ota_info = (DataRecord) getPayload(msg);
        App.getInstance2().getListener().onDataChanged(ota_info);
      }
    } else if (msg.what == "ACTION_BALANCE_REMINDER".hashCode()) {
      Object data = getPayload(msg);
      if (data != null) {
        BalanceInfo b_i = (BalanceInfo) data;
        // Bytes 0 to 5 form two reminder slots of hour, minute and status, each converted with
        // ByteUtil.toInt; byte 6 is stored as it is.
        byte[] bytes = b_i.getBytes();
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("timeHour_one", ByteUtil.toInt(bytes[0]));
          jsonObject.put("timeMinute_one", ByteUtil.toInt(bytes[1]));
          jsonObject.put("timeStatue_one", ByteUtil.toInt(bytes[2]));
          jsonObject.put("timeHour_two", ByteUtil.toInt(bytes[3]));
          jsonObject.put("timeMinute_two", ByteUtil.toInt(bytes[4]));
          jsonObject.put("timeStatue_two", ByteUtil.toInt(bytes[5]));
          jsonObject.put("reMoney", bytes[6]);

        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The reminder is stored under the address registered for the "K3" content type.
        String currentConnectedAddr = BleSettings.getInstance().getContentType("K3");
        SettingsStore.getInstance().setBalanceReminder(currentConnectedAddr, jsonObject.toString());
      } else {
        EventMessage eventMessage = new EventMessage();
        eventMessage.what = 327;
        eventMessage.arg1 = msg.arg1;
        EventPoster.post(eventMessage);
      }

    } else if (msg.what == "ACTION_NFC_REG_DATA".hashCode()) {
      Object data = getPayload(msg);
      EventMessage eventMessage = new EventMessage();
      eventMessage.what = 328;
      if (data != null) {
        NfcRegData nfcRegData = (NfcRegData) data;
        String addr = BleSettings.getInstance().getContentType("K3");
        byte[] bytes = nfcRegData.getBytes();
        // The first byte becomes its own field and the rest is the NFC data, so the payload must
        // hold at least one byte or the array size is negative.
        byte[] nfcBytes = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, nfcBytes, 0, nfcBytes.length);
        RegDataEntity regDataEntity = new RegDataEntity(addr, DateUtils.currentMillis(), bytes[0], nfcBytes);
        RegDataEntityDao dao = RegDataEntityDao.getInstance();
        // A new row is saved only when there is no earlier row for this address, its info is
        // empty, or its info differs; identical info is not stored again, but event 328 still
        // reports 3.
        RegDataEntity tempEntity = dao.findLatestByDeviceMac(addr);
        if (tempEntity == null) {
          // 第一次录入
          dao.save(regDataEntity);
        } else if (TextUtils.isEmpty(tempEntity.getInfo())) {
          // 刚初期化
          dao.save(regDataEntity);
        } else if (!tempEntity.getInfo().equals(regDataEntity.getInfo())) {
          // 已经存在，但不同了
          dao.save(regDataEntity);
        }
        // arg1 3 reports received data; without a payload, the sender's arg1 is passed on instead.
        eventMessage.arg1 = 3;
      } else {
        eventMessage.arg1 = msg.arg1;
      }
      EventPoster.post(eventMessage);
    } else if (msg.what == "k7_message_push".hashCode()) {
      // arg1 1 is a call and 2 is an SMS; any other value is another app's message, and that value
      // becomes its type byte.
      switch (msg.arg1) {
        case 1:
          handlePhoneIncoming(msg);
          break;
        case 2:
          handleSms(msg);
          break;
        default:
          handleOtherMessage(msg);
          break;
      }
    } else {
      // Any what value not matched above is only logged.
      Log.e("dev", "不知道是什么信息:" + msg.what);
    }
  }

  /**
   * This constant is the key for every DeviceRegistry session this handler reads or writes.
   */
  private String getDeviceType() {
    return "K3";
  }

  final void resetDeviceState() {
    // Called before real data is stored, so the app drops status 4 once the device is delivering
    // data.
    App.getInstance2().clearStatus(4);
  }

  /**
   * Listeners for send results and NFC acks, called in registration order on this handler's
   * thread.
   */
  private List<MessageCallback> mTransferCallbacks = new ArrayList<MessageCallback>();

  public interface MessageCallback {
    public void onMessage(Message msg);
  }

  /**
   * A callback that is already present, by equals, is not added a second time.
   */
  public void addCallback(MessageCallback callback) {
    Log.d("rd96", "mTransferCallbacks:::" + mTransferCallbacks.size());
    if (!mTransferCallbacks.contains(callback)) {
      mTransferCallbacks.add(callback);
    }
  }

  public void clearCallbacks() {
    if (mTransferCallbacks != null) {
      mTransferCallbacks.clear();
    }
  }

  /**
   * With state 1, run creates a looping player from the raw resource and schedules
   * AlarmVolumeRunnable 300 ms later. With any other state, it stops vibration, restores the music
   * volume, releases the player and gives up audio focus.
   */
  class RingtoneTask implements Runnable {
    private int state;
    final BluetoothEventHandler handler = BluetoothEventHandler.this;
    AudioManager audioManager = (AudioManager) App.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    int savedVolume = 0;

    public RingtoneTask() {
      // The volume is read once, when the task is constructed.
      savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void restoreAudioFocus() {
      if (audioManager != null) {
        audioManager.abandonAudioFocus(null);
      }
    }

    @Override
    public void run() {
      if (state == 1) {
        try {
          // Returns early if a player is already playing. An exception from isPlaying, such as on
          // a released player, is swallowed, and a new player is created.
          if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return;
          }
        } catch (Exception e) {
        }
        mediaPlayer = MediaPlayer.create(App.getInstance().getApplicationContext(), R.raw.aaaa);
        mediaPlayer.setVolume(1f, 1f);
        mediaPlayer.setLooping(true);
        // new Handler() binds to the calling thread's looper, so run must execute on a thread that
        // has one.
        Handler handler = new Handler();
        handler.postDelayed(new AlarmVolumeRunnable(this), 300);
      } else {
        vibrator.cancel();
        try {
          // With a maximum of 15, a saved value of 15 is not restored; instead the current volume,
          // for example 9, is read into savedVolume. Any other saved value is written back to the
          // stream with no flags.
          if (savedVolume == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
          } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
          }
          // Any exception here, such as a null player, is swallowed and skips the remaining
          // release and focus steps.
          mediaPlayer.pause();

          mediaPlayer.release();
          restoreAudioFocus();
        } catch (Exception e) {
        }
      }
      Log.d("dev", "发现手机" + state);
    }
  }

  private void handlePhoneIncoming(Message msg) {
    Bundle bundle = msg.getData();
    String name = bundle.getString("name");
    String number = bundle.getString("number");
    Log.e("rd95", "handlePhoneIncoming: name = " + name + "; number =" + number + "; isconnected" + DeviceManager.getInstance().getProxy().isConnected());
    // The call goes out only when the proxy state is 1 or it reports a connection; otherwise it is
    // dropped. Type byte 1 marks a call.
    if (DeviceManager.getInstance().getProxy().getState() == 1
        || DeviceManager.getInstance().getProxy().isConnected()) {
      Log.e("rd95", "go send phone");
      DeviceManager.getInstance().getProxy().getCommands().sendCall(DateUtils.currentMillis(), name, number, (byte) 1);
    }
  }

  private void handleSms(Message msg) {
    // The array must hold at least three entries: index 1 is the sender number and index 2 the
    // body. Index 0 is not read here.
    String[] sms_data = msg.getData().getStringArray("data");
    String name = ContactNameUtil.getContactName(App.getInstance(), sms_data[1]);
    // fall back to the number when no contact name is found
    if (name == null || name.trim().equals("")) {
      name = sms_data[1];
    }
    // After the fallback, name is null only when the number itself was null; either null value
    // stops the send.
    if (name == null || sms_data[2] == null) {
      Log.e("rd95", "name== null ;name=" + name + "    data=" + sms_data[2]);
    } else {
      Log.e("rd95", "handleSMS: name = " + name + "; msg = " + sms_data[2]);
      if (DeviceManager.getInstance().getProxy().getState() == 1
          || DeviceManager.getInstance().getProxy().isConnected()) {
        Log.e("rd95", "go send sms");
        DeviceManager.getInstance().getProxy().getCommands().sendSms(DateUtils.currentMillis(), name, sms_data[2], (byte) 2);
      }
    }
  }

  private void handleOtherMessage(Message msg) {
    Bundle bundle = msg.getData();
    String name = bundle.getString("name");
    // The text is read from the key "context". The type byte sent below is msg.arg1 cast to a
    // byte.
    String content = bundle.getString("context");
    if (DeviceManager.getInstance().getProxy().getState() == 1
        || DeviceManager.getInstance().getProxy().isConnected()) {
      Log.e("rd95", "go send other msg");
      DeviceManager.getInstance().getProxy().getCommands().sendSms(DateUtils.currentMillis(), name, content, (byte) msg.arg1);
    }
  }
}
