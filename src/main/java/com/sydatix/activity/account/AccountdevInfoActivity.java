/*
 * Shows the status of the band held in the "K1" device session and lets the user push its settings
 * to the band. onCreate and onResume read the stored SettingEntity and the session to fill in
 * battery level, time format, last sync time and the firmware-update badge. onSingleClick routes
 * taps to sub-screens, to the update flow, to device removal or to startSync. startSync sends up
 * to three Bluetooth commands and marks each as pending; events with what 109 (success) or 118
 * (failure) then mark each one done or failed, through both the inner SyncResultListener and the
 * activity's own onEventMainThread. The listener is registered in onCreate and must be
 * unregistered in onDestroy, where the progress timer is also cancelled.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Hand_Config_Struct;
import com.cymetro.bluetoothmanager.entity.BatteryInfo;
import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.entity.Send_Free_Remind_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.entity.NetUpdateInfo;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.TimeFormatUtil;
import com.sydatix.util.ToastUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountdevInfoActivity extends LegacyActivity implements View.OnClickListener {
    RelativeLayout updateLayout;
    LinearLayout removeDeviceLayout;

    TextView unreadBadge;
    TextView batteryText;
    TextView syncTimeText;
    TextView versionText;
    ProgressBar syncProgressBar;

    /**
     * Reset to 0 at each startSync, together with the progress bar, before the timeout task is
     * scheduled.
     */
    int syncCounter;

    SettingEntity settingEntity;
    TimerTask progressTask;
    Timer progressTimer;

    /**
     * Per-command sync state shared by startSync and both event handlers: 1 means sent and
     * awaiting an acknowledgement, 0 means acknowledged or nothing to send, 2 means the band
     * reported failure. While any of the three is 1, startSync refuses to begin again.
     */
    int alarmSendState;
    int freeSendState;
    int settingSendState;

    /**
     * True when the stored config of type 0 has timeType 0; it picks the checked radio button and
     * is passed to the alarm screen as "radiocheckstate".
     */
    Boolean is12HourFormat = false;

    RadioButton time12HourRadio;
    RadioButton time24HourRadio;

    private SyncResultListener syncResultListener = new SyncResultListener();

    /**
     * Period in milliseconds of the progress timer, so the task ticks 50 times per second.
     */
    static final int PROGRESS_DELAY = 20;
    static final int DEVICE_SETTING = 103; // command id of the band configuration
    static final int DEVICE_REMIND = 105; // command id of the reminder list
    static final int DEVICE_FREE_REMIND = 108; // command id of the sedentary reminder

    Handler uiHandler = new SyncProgressHandler(this);
    /**
     * Receives empty message 0 when a configuration write made outside a sync fails (what 118 for
     * command 103 with no flag pending).
     */
    Handler failureHandler = new TimeSystemHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account__deviceinfo);

        bindViews();

        // Registered before any command can be sent, so acknowledgements can reach the sync flags;
        // onDestroy unregisters it.
        EventPoster.register(syncResultListener);
        settingEntity = SettingController.getInstance().getSetting(App.currentUserId());

        JSONObject settingObject = settingEntity.getConfigForType(0);
        Log.d("liu",settingObject.toString());
        try {
            // A missing or non-integer timeType throws JSONException and leaves is12HourFormat
            // false, so the 24-hour button ends up checked.
            is12HourFormat = settingObject.getInt("timeType") == 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        time12HourRadio = (RadioButton) findViewById(R.id.rb_time_12);
        time24HourRadio = (RadioButton) findViewById(R.id.rb_time_24);
        if (is12HourFormat) {
            time12HourRadio.setChecked(true);
        } else {
            time24HourRadio.setChecked(true);
        }
        time12HourRadio.setOnClickListener(new TimeSystem24ClickListener(this));
        time24HourRadio.setOnClickListener(new TimeSystem12ClickListener(this));

        batteryText = (TextView) findViewById(R.id.tv_deviceinfo_battery);
        // getAttribute is called straight on the session, so the "K1" session must exist here;
        // only its BatteryInfo may be absent, which shows the battery0 text.
        BatteryInfo batteryInfo = DeviceRegistry.getInstance().getSession("K1")
                .getAttribute(BatteryInfo.class);


        if (batteryInfo != null) {
            batteryText.setText(getString(R.string.battery) + (int) batteryInfo.getLevel() + "%");
        } else {
            batteryText.setText(getString(R.string.battery0));
        }

        ((RelativeLayout) findViewById(R.id.re_deviceinfo_alarm)).setOnClickListener(this);

        updateLayout = (RelativeLayout) findViewById(R.id.rl_deviceinfo_update);
        updateLayout.setOnClickListener(this);

        removeDeviceLayout = (LinearLayout) findViewById(R.id.ll_removedev);
        removeDeviceLayout.setOnClickListener(this);

        unreadBadge = (TextView) findViewById(R.id.iv_unread);
        syncTimeText = (TextView) findViewById(R.id.tv_deviceinfo_synctime);

        versionText = (TextView) findViewById(R.id.tv_version);

        findViewById(R.id.tv_deviceinfo_alarm).setOnClickListener(this);
        findViewById(R.id.tv_deviceinfo_ldle).setOnClickListener(this);
        findViewById(R.id.rl_devinfo_callnotify).setOnClickListener(this);
        findViewById(R.id.tv_deviceinfo_sms).setOnClickListener(this);
        findViewById(R.id.tv_deviceinfo_clock).setOnClickListener(this);
        findViewById(R.id.sync_now_re).setOnClickListener(this);

        syncProgressBar = (ProgressBar) findViewById(R.id.sync_bar);

        // Hidden and at 0 until startSync; a progress of 0 is one of the states in which startSync
        // accepts a request.
        syncProgressBar.setVisibility(View.GONE);
        syncProgressBar.setProgress(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the task and the timer are cancelled so no tick runs after the activity is gone.
        // The listener is a non-static inner class and keeps a reference to the activity until it
        // is unregistered.
        if (progressTask != null) {
            progressTask.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        EventPoster.unregister(syncResultListener);
    }

    void startSync() {
        Log.d("liu", "11111111111111111" + syncProgressBar.getProgress() + "  ");
        Log.d("liu", "sycn=" + syncProgressBar.getProgress()
                + "   alarmSendOver=" + alarmSendState + "   freeSendOver=" + freeSendState + "   settingSendOver=" + settingSendState);
        // ignore the request while a sync is still running
        if (syncProgressBar.getProgress() != 0 && syncProgressBar.getProgress() < 1000 ||
                alarmSendState == 1 || freeSendState == 1 || settingSendState == 1) {
            return;
        }
        // Reached only when the bar is at 0 or at least 1000 and no flag is 1. && binds tighter
        // than ||, so a bar at 500 blocks the request, and so does any pending command even with
        // the bar at 1000.
        syncProgressBar.setVisibility(View.VISIBLE);

        syncProgressBar.setProgress(0);
        // The max of 1000 is the same bound the guard above treats as finished.
        syncProgressBar.setMax(1000);

        syncCounter = 0;
        // All three flags go to 1 before any command is sent, so an acknowledgement that arrives
        // at once finds its flag pending.
        alarmSendState = 1;
        freeSendState = 1;
        settingSendState = 1;
        // A cancelled java.util.Timer cannot be scheduled again, so the old timer and task are
        // cancelled and fresh ones are made on each sync.
        if (progressTask != null) {
            progressTask.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTask = new SyncTimeoutTask(this);
        progressTimer = new Timer();
        // Delay 0 and period PROGRESS_DELAY: the task runs at once and then every 20 ms on the
        // timer's own thread.
        progressTimer.schedule(progressTask, 0, PROGRESS_DELAY);
        // Fetched again rather than using the field, so what is sent is the setting as stored at
        // the moment of the tap.
        SettingEntity settingEntity = SettingController.getInstance().getSetting(App.currentUserId());

        // 手环配置表

        Send_Hand_Config_Struct handConfig = BluetoothDataSender.buildHandConfig(settingEntity);
        // A null config means there is nothing to send, so its flag is cleared at once; otherwise
        // it stays 1 until event 109 or 118 for command 103.
        if (handConfig != null) {
            BleManager.getInstance().getCommandSender().sendDeviceConfig(handConfig);
        }else {
            settingSendState = 0;
        }

        // 提醒列表

        List<Send_Alarm_Info_Struct> alarmList = BluetoothDataSender.buildAlarmList(settingEntity);
        // The alarm list is sent without a null check, so alarmSendState is cleared only by an
        // acknowledgement for command 105.
        BleManager
                .getInstance()
                .getCommandSender()
                .sendAlarms(alarmList); //发所有提醒闹钟

        // 久坐定时

        Send_Free_Remind_Struct freeRemindSetting = BluetoothDataSender.buildFreeRemindSetting(settingEntity);
        // Same pattern as the config: a null setting clears the flag at once, otherwise it waits
        // for an ack for command 108.
        if (freeRemindSetting != null) {
            BleManager.getInstance().getCommandSender().sendIdleAlert(freeRemindSetting);
        }else {
            freeSendState = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so edits saved by sub-screens are the ones the 109 handler
        // later stamps, saves and uploads.
        settingEntity = SettingController.getInstance().getSetting(App.currentUserId());
        refreshUpdateState();
        DeviceRegistry.DeviceSession activeSession = DeviceRegistry.getInstance().getSession("K1");

        // Mode 0 shows the session timestamp as today's sync time; any other mode shows the
        // disconnect text.
        if (activeSession.getMode() == 0) {

            Calendar calendar = DateUtils.calendarOf(activeSession.getTimestamp());
            // 12- or 24-hour display
            SettingEntity tempStting = SettingController.getInstance().getSetting(App.currentUserId());
            String time;

            // get12OR24 of 0 selects the 12-hour form, the same 0-means-12-hour rule that timeType
            // follows in onCreate.
            if (tempStting.get12OR24() == 0) {

                // splitAmPm gives the 12-hour hour (12 for midnight and noon), not padded. The
                // minute is padded, then goes with the AM/PM marker through padToTwoChars.
                String hour = TimeFormatUtil.splitAmPm(calendar.get(Calendar.HOUR_OF_DAY))[1];
                String minute = TimeFormatUtil.padTwoDigits(calendar.get(Calendar.MINUTE));
                // Calendar.AM is 0, so any other value gives PM. For 14:05 the hour is 2, the
                // minute 05 and the marker PM, so time is "2:" followed by padToTwoChars("05PM").
                String AMPM = calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM";
                String time2 = TimeFormatUtil.padToTwoChars(minute + AMPM);
                time = hour + ":" + time2;
            } else {
                // Both parts are padded here, so 9:07 shows as 09:07.
                String hour = TimeFormatUtil.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
                String minute = TimeFormatUtil.padTwoDigits(calendar.get(Calendar.MINUTE));
                time = hour + ":" + minute;
            }
            syncTimeText.setText(getString(R.string.synced_today) + time);
        } else {
            syncTimeText.setText(getString(R.string.disconnect));
        }

    }

    public void bindViews() {
        // Sets up only the title bar, through helpers of LegacyActivity; the content views are
        // looked up in onCreate.
        String tileText = getString(R.string.dev_k1mini_name);
        setLeftImageIcon(R.drawable.arrow_left);
        setTitleColor(getResources().getColor(R.color.gray_66));
        setTitle(tileText);
    }

    @Override
    public void onSingleClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.re_deviceinfo_alarm:
                intent = new Intent(this, AccountAlarmActivity.class);
                intent.putExtra("radiocheckstate", is12HourFormat);
                startActivity(intent);
                break;
            case R.id.rl_deviceinfo_update:
                intent = new Intent(this, UpdateDeviceActivity.class);

                DeviceRegistry.DeviceSession deviceSession = DeviceRegistry.getInstance().getSession("K1");

                DeviceInfo2 deviceInfo = deviceSession.getAttribute(DeviceInfo2.class);
                // Without DeviceInfo2, or when no upgrade is needed, the user only gets the
                // latest-version toast and no screen opens.
                if (deviceInfo != null && deviceInfo.isUpgradeNeeded()) {
                    NetUpdateInfo infoService = null;

                    // The device type picks the stored update record: "Trendy" reads getInfo(3),
                    // every other type getInfo(4). equals is called on the result, so resolveType
                    // must not return null.
                    if(deviceInfo.resolveType().equals("Trendy")){
                         infoService = App.getInstance2().getUserData().getInfo(3);
                    }else{
                         infoService = App.getInstance2().getUserData().getInfo(4);
                    }

                    if (infoService == null) {
                        // 如果无升级信息
                        ToastUtil.showToast(this, R.string.latest_version);
                    } else {
                        // The update record and the device kind travel as extras to
                        // UpdateDeviceActivity; the screen opens only when a record exists.
                        intent.putExtra("code.bin", infoService);
                        intent.putExtra("devKind", "K1");
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showToast(this, R.string.latest_version);
                }
                break;
            case R.id.ll_removedev:
                final ConfirmDialog dialog = new ConfirmDialog(AccountdevInfoActivity.this);
                // The tap itself only shows the dialog; removal is left to the confirm listener,
                // which gets both the activity and the dialog.
                dialog.setConfirmListener(new LogoutClickListener(this, dialog));
                dialog.show();
                break;
            case R.id.tv_deviceinfo_alarm:
                intent = new Intent(this, NotifyActivity.class);
                // setting_id 1 to 5 tells NotifyActivity which reminder setting to show, one id
                // per row tapped here.
                intent.putExtra("setting_id", 1);
                startActivity(intent);
                break;
            case R.id.tv_deviceinfo_ldle:
                intent = new Intent(this, NotifyActivity.class);
                intent.putExtra("setting_id", 2);
                startActivity(intent);
                break;
            case R.id.rl_devinfo_callnotify:
                intent = new Intent(this, NotifyActivity.class);
                intent.putExtra("setting_id", 3);
                startActivity(intent);
                break;
            case R.id.tv_deviceinfo_sms:
                intent = new Intent(this, NotifyActivity.class);
                intent.putExtra("setting_id", 4);
                startActivity(intent);
                break;
            case R.id.tv_deviceinfo_clock:
                intent = new Intent(this, NotifyActivity.class);
                intent.putExtra("setting_id", 5);
                startActivity(intent);
                break;
            case R.id.sync_now_re:
                startSync();
                break;
        }
    }

    /**
     * Registered with EventPoster in onCreate; it only moves the three sync flags and, unlike the
     * activity's own handler, never treats a 103 ack as a write made outside a sync.
     */
    public class SyncResultListener {

        public void onEventMainThread(EventMessage eventMessage) {
            // obj must hold a decimal command id: Integer.parseInt throws NumberFormatException
            // for anything else, and a null obj fails on toString.
            if (eventMessage.what == 109) { //接收命令状态：成功
                if (Integer.parseInt(eventMessage.obj.toString()) == DEVICE_SETTING) {
                    // A 103 ack counts toward a sync only while some flag is still pending; once
                    // all are settled it is left to the activity's handler.
                    if (alarmSendState == 1 || freeSendState == 1 || settingSendState == 1) {
                        settingSendState = 0;
                        Log.d("liu", "手环配置同步成功");
                    }
                } else if (Integer.parseInt(eventMessage.obj.toString()) == DEVICE_REMIND) {
                    alarmSendState = 0;
                    Log.d("liu", "alarm同步成功");
                } else if (Integer.parseInt(eventMessage.obj.toString()) == DEVICE_FREE_REMIND) {
                    freeSendState = 0;
                    Log.d("liu", "free同步成功");
                }
            } else if (eventMessage.what == 112) {
            } else if (eventMessage.what == 118) { //接收命令状态：失败
                if (Integer.parseInt(eventMessage.obj.toString()) == DEVICE_SETTING) {
                    if (alarmSendState == 1 || freeSendState == 1 || settingSendState == 1) {
                        settingSendState = 2;
                        Log.d("liu", "手环配置同步失败");
                    }
                } else if (Integer.parseInt(eventMessage.obj.toString()) == DEVICE_REMIND) {
                    alarmSendState = 2;
                    Log.d("liu", "alarm同步失败");
                } else if (Integer.parseInt(eventMessage.obj.toString()) == DEVICE_FREE_REMIND) {
                    freeSendState = 2;
                    Log.d("liu", "free同步失败");
                }
            }
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // Handles the same acknowledgements as SyncResultListener, and also battery (106) and
        // update-info (112) events and the end of configuration writes made outside a sync.
        switch (event.what) {
            case 106: {
                BatteryInfo entity = (BatteryInfo) event.obj;
                if (entity != null) {
                    // Masking with 0xff keeps the low 8 bits, so the level reads 0 to 255; a raw
                    // byte of -56 would show as 200.
                    batteryText.setText(getString(R.string.battery) + (entity.getLevel() & 0xff) + "%");
                }
                break;
            }
            case 109: //接收命令状态：成功
                if (Integer.parseInt(event.obj.toString()) == DEVICE_SETTING) {
                    // With a flag pending, a 103 success belongs to startSync. With none pending
                    // it ends a configuration write sent from elsewhere: loading is hidden, a
                    // toast shown, the update time stamped, the setting saved locally and then
                    // uploaded.
                    if (alarmSendState == 1 || freeSendState == 1 || settingSendState == 1) {
                        settingSendState = 0;
                        Log.d("liu", "手环配置同步成功");
                    } else {
                        hideLoading();
                        Toast.makeText(AccountdevInfoActivity.this, R.string.setting_succeed, Toast.LENGTH_SHORT).show();
                        settingEntity.setConfiguraTionUpdateTime(DateUtils.currentMillis());
                        SettingController.getInstance().saveSetting(settingEntity);
                        ServerApi.uploadBandSetting(this, settingEntity.getConfiguration());
                    }

                } else if (Integer.parseInt(event.obj.toString()) == DEVICE_REMIND) {
                    alarmSendState = 0;
                    Log.d("liu", "alarm同步成功");
                } else if (Integer.parseInt(event.obj.toString()) == DEVICE_FREE_REMIND) {
                    freeSendState = 0;
                    Log.d("liu", "free同步成功");
                }
                break;
            case 112:
                refreshUpdateState();
                break;
            case 118: //接收命令状态：失败
                if (Integer.parseInt(event.obj.toString()) == DEVICE_SETTING) {
                    // Failure mirrors success: inside a sync the config is marked failed (2);
                    // otherwise loading is hidden, message 0 goes to failureHandler and the
                    // failure toast shows, with nothing saved.
                    if (alarmSendState == 1 || freeSendState == 1 || settingSendState == 1) {
                        settingSendState = 2;
                        Log.d("liu", "手环配置同步失败");

                    } else {
                        hideLoading();
                        failureHandler.sendEmptyMessage(0);
                        Toast.makeText(AccountdevInfoActivity.this, R.string.setting_failed, Toast.LENGTH_SHORT).show();
                    }
                } else if (Integer.parseInt(event.obj.toString()) == DEVICE_REMIND) {
                    alarmSendState = 2;
                    Log.d("liu", "alarm同步失败");
                } else if (Integer.parseInt(event.obj.toString()) == DEVICE_FREE_REMIND) {
                    freeSendState = 2;
                    Log.d("liu", "free同步失败");
                }
                break;
        }
    }

    /**
     * Used by onResume and by event 112. A needed upgrade shows the unread badge and hides the
     * version; otherwise the version shows, and its text is replaced only when DeviceInfo2 exists,
     * so without it the view keeps its old text.
     */
    public void refreshUpdateState() {
        DeviceRegistry.DeviceSession deviceSession = DeviceRegistry.getInstance().getSession("K1");
        DeviceInfo2 deviceInfo = deviceSession.getAttribute(DeviceInfo2.class);
        if (deviceInfo != null && deviceInfo.isUpgradeNeeded()) {
            unreadBadge.setVisibility(View.VISIBLE);
            versionText.setVisibility(View.GONE);
        } else {
            unreadBadge.setVisibility(View.GONE);
            versionText.setVisibility(View.VISIBLE);
            if (deviceInfo != null)
                versionText.setText(deviceInfo.getVersionString());
        }

    }
}
