/*
 * Device settings screen for a K7 sport watch. It shows battery, last sync time, firmware version
 * and the chosen music player, and sends row taps to sub-screens. onCreate wires the views once,
 * and onResume reloads the stored K7 settings and session data every time the screen appears. The
 * format and hand radio buttons go to DevSettingClickListener; pendingSettingType 1 marks a
 * time-format change awaiting the device's reply, which onMessage then applies or rolls back. A
 * manual sync clears notSyncing, sets syncStep to 0 and posts 100008 to deviceHandler, and message
 * 5 later resets both.
 */
package com.sydatix.activity.account.accountk7;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K7;
import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.accountk3.AccountK3DesktopSetting;
import com.sydatix.activity.account.accountk3.AccountK3DialOptionActivity;
import com.sydatix.activity.account.accountk3.AccountK3FindActivity;
import com.sydatix.activity.account.accountk3.MusicControlSettingActivity;
import com.sydatix.activity.account.accountk3.SendContactsAcitivity;
import com.sydatix.activity.account.accountk3.WatchNotificationSetting;
import com.sydatix.activity.balance_reminder.ActivityBalanceReminderSettings;
import com.sydatix.activity.debug.MessageControlActivity;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K7SettingController;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.datamanager.entity.NetUpdateInfo;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.AppUtil;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.InstalledAppsLoader;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.TimeFormatUtil;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.NoTextSwitch;
import com.sydatix.view.StateTextView;

import java.util.Calendar;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.entity.k7.K7_SendUserInfo;

public class AccountK7DevInfoActivity extends LegacyActivity implements View.OnClickListener {
    NoTextSwitch heartSwitch;
    boolean heartRateEnabled = true;
    ProgressBar timeFormatProgress, wearFormatProgress;
    RadioButton time12RadioButton, time24RadioButton, leftHandRadioButton,
            rightHandRadioButton;
    /**
     * True means 12-hour. The stored TIME_TYPE value 0 maps to 12-hour and 1 to 24-hour, both on
     * load and on save.
     */
    boolean is12HourFormat;
    /**
     * True means left hand, matching a stored LR_HAND value of 0.
     */
    boolean isLeftHand = false;
    ProgressBar syncProgress;
    /**
     * -1 means no reply is awaited. onMessage commits or reverts the time format only when this is
     * 1.
     */
    int pendingSettingType = -1;
    /**
     * Field initializers run in the constructor, before onCreate, so this handler exists before
     * any click can post to it.
     */
    Handler deviceHandler = new SyncProgressHandler(this);
    private K7SettingEntity k7Setting;
    private TextView batteryText;
    private TextView syncTimeText;
    private TextView musicControlText;
    private Button syncNowButton;
    /**
     * Cleared when a manual sync starts from this screen and set back when message 5 arrives.
     */
    boolean notSyncing = true;
    /**
     * -1 until a sync is started here, 0 while one runs, and 1 after message 5.
     */
    int syncStep = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_k7_deviceinfo);
        bindViews();
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so values saved by other screens appear here. The entity is
        // used without a null check, so the controller must return one for the current user.
        k7Setting = K7SettingController.getInstance().getK7Setting(App.currentUserId());
        // set settings
        is12HourFormat = k7Setting.getSettingValue(K3SettingEntity.TIME_TYPE) == 0;
        // HEART must be exactly 1 for the switch to show on; any other stored value shows it off.
        heartRateEnabled = k7Setting.getSettingValue(K3SettingEntity.HEART) == 1;
        isLeftHand = k7Setting.getSettingValue(K3SettingEntity.LR_HAND) == 0;
        time12RadioButton.setChecked(is12HourFormat);
        time24RadioButton.setChecked(!is12HourFormat);
        leftHandRadioButton.setChecked(isLeftHand);
        rightHandRadioButton.setChecked(!isLeftHand);
        heartSwitch.setChecked(heartRateEnabled);

        // The SPORT session is used here without a null check. A missing battery attribute shows
        // 0% rather than a blank.
        Battery_Info_Struct_K7 battery_info_struct_k7 = DeviceRegistry.getInstance().getSession("SPORT").getAttribute(Battery_Info_Struct_K7.class);
        if (battery_info_struct_k7 != null) {
            batteryText.setText(getString(R.string.battery) + battery_info_struct_k7.getBattery() + "%");

        } else {
            batteryText.setText(getString(R.string.battery) + "0%");
        }


        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("SPORT");
        // Only session mode 0 shows the session timestamp as the sync time; any other mode shows
        // the disconnect string.
        if (session.getMode() == 0) {
            String syncTime = "";
            Calendar calendar = DateUtils.calendarOf(session.getTimestamp());
            // The format follows the app-wide 12/24 setting (0 means 12-hour), not this device's
            // TIME_TYPE. The 12-hour form takes the hour from splitAmPm's second element and adds
            // AM or PM from the calendar. The 24-hour form pads both hour and minute.
            if (SettingController.getInstance().getSetting(App.currentUserId()).get12OR24() == 0) {
                syncTime = TimeFormatUtil.splitAmPm(calendar.get(Calendar.HOUR_OF_DAY))[1] + ":" + TimeFormatUtil.padTwoDigits(calendar.get(Calendar.MINUTE)) + (calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
            } else {
                syncTime = TimeFormatUtil.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + TimeFormatUtil.padTwoDigits(calendar.get(Calendar.MINUTE));
            }
            syncTimeText.setText(getString(R.string.synced_today) + syncTime);
        } else {
            syncTimeText.setText(getString(R.string.disconnect));
        }

        refreshMusicControl();
        refreshVersionInfo();
    }

    /**
     * True when the connected K7 reports its version and the server holds newer firmware that this
     * app may install. AppUtil.isSportDeviceSynced() answers the opposite (the firmware is current).
     */
    public static boolean isUpdateAvailable() {
        NetUpdateInfo info = App.getInstance2().getUserData().getInfo(7);
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("SPORT");
        // The && chain stops at the first false term, so a null info or session is never
        // dereferenced. All of these must hold: the proxy is connected, update info for key 7 is
        // cached, isNeedUpdate returns false, device info is cached on the SPORT session, and
        // isSportDeviceSynced returns false.
        return DeviceManager.getInstance().getProxy().isConnected() && info != null && !info.isNeedUpdate()
                && session != null && session.getAttribute(Dev_Info_Struct_K3.class) != null
                && !AppUtil.isSportDeviceSynced();
    }

    private void refreshVersionInfo() {
        TextView tv_version = findViewById(R.id.tv_version);
        // When an update is available, the unread dot replaces the version text; the same check
        // decides whether the OTA screen opens.
        if (isUpdateAvailable()) {
            // The unread dot and the version text are always shown opposite each other.
            findViewById(R.id.iv_unread).setVisibility(View.VISIBLE);
            tv_version.setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_unread).setVisibility(View.GONE);
            tv_version.setVisibility(View.VISIBLE);
        }
        // The text becomes "V " plus the reported software version only when connected with device
        // info cached; for example, a version of 1.2 shows "V 1.2". Every other case leaves it
        // blank.
        String k3Version = "";
        DeviceRegistry.DeviceSession deviceSession = DeviceRegistry.getInstance().getSession("SPORT");
        if (isDeviceConnected()) {
            if (deviceSession != null && deviceSession.getAttribute(Dev_Info_Struct_K3.class) != null) {
                k3Version = deviceSession.getAttribute(Dev_Info_Struct_K3.class).getSoftwareVer();
                tv_version.setText("V " + k3Version);
            } else {
                tv_version.setText("");
            }
        } else {
            tv_version.setText("");
        }
    }

    private void refreshMusicControl() {
        // The label stays the no_setting string when no package is stored or the stored one is not
        // among the installed music players. Otherwise the first matching entry's app label is
        // shown.
        String packageName = SettingsStore.getInstance().getMusicPackageName();
        String appLabel = getString(R.string.no_setting);
        for (ResolveInfo r : InstalledAppsLoader.queryMusicPlayers(getPackageManager())) {
            if (r.activityInfo.packageName.equals(packageName)) {
                appLabel = r.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                break;
            }
        }
        musicControlText.setText(appLabel);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // the step records the sync asked for (message 5) end its progress
        if (msg.what == 5) {
            // Message 5 ends a sync's progress tracking: notSyncing becomes true again and
            // syncStep moves to 1.
            notSyncing = true;
            syncStep = 1;
        }
        // The settings reply is identified by the hashCode of the string "RCVD_DEV_SET_k7", so the
        // sender must use the hash of the same string. arg1 == 1 is success.
        if (msg.what == "RCVD_DEV_SET_k7".hashCode()) {
            if (msg.arg1 == 1) {
                timeFormatProgress.setVisibility(View.GONE);

                if (pendingSettingType == 1) {
                    // Success commits the format already shown in the radio buttons: 12-hour saves
                    // 0 and 24-hour saves 1. If no time-format change was pending, success only
                    // hides the progress, with no toast and no save.
                    k7Setting.setSettingValue(K3SettingEntity.TIME_TYPE, is12HourFormat ? 0 : 1);
                    pendingSettingType = -1;
                    Toast.makeText(this, getString(R.string.setting_succeed), Toast.LENGTH_SHORT).show();
                    K7SettingController.getInstance().saveK7Setting(k7Setting);

                }
            } else {
                timeFormatProgress.setVisibility(View.GONE);

                if (pendingSettingType == 1) {
                    // Failure flips the flag and rechecks the radios to match. For example, after
                    // a 24-hour choice fails, the 12-hour button is checked again.
                    is12HourFormat = !is12HourFormat;
                    time12RadioButton.setChecked(is12HourFormat);
                    time24RadioButton.setChecked(!is12HourFormat);
                }
                // Unlike success, failure clears pendingSettingType and shows the failure toast
                // whatever was pending.
                pendingSettingType = -1;
                Toast.makeText(this, getString(R.string.setting_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initViews() {
        findViewById(R.id.tv_k3_deviceinfo_alarm).setOnClickListener(this);//闹钟
        findViewById(R.id.tv_k3_style).setOnClickListener(this);//表盘主题
        findViewById(R.id.rl_k3_devinfo_notify).setOnClickListener(this);//硬件推送
        findViewById(R.id.rl_k3_devinfo_findkuda).setOnClickListener(this);//查找手机
        findViewById(R.id.ll_k3_removedev).setOnClickListener(this);//解除配对
        findViewById(R.id.tv_k3_deviceinfo_contacts).setOnClickListener(this);//备份联系人
        findViewById(R.id.rl_music_control).setOnClickListener(this);
        findViewById(R.id.tv_desktop_setting).setOnClickListener(this);//桌面设置
        findViewById(R.id.rl_k3_deviceinfo_update).setOnClickListener(this);//更新固件
        findViewById(R.id.tv_Test_message_control).setOnClickListener(this);//短信控制测试页
        findViewById(R.id.tv_notification_setting).setOnClickListener(this);//通知设置
        findViewById(R.id.tv_workout_setting).setOnClickListener(this);//运动设置
        findViewById(R.id.tv_shock_setting).setOnClickListener(this);//震动设置
        StateTextView tvBalanceSetting = (StateTextView) findViewById(R.id.tv_balance_setting);
        tvBalanceSetting.setOnClickListener(this);//平衡提醒setting

        musicControlText = (TextView) findView(R.id.tv_music_control_cur);

        time12RadioButton = (RadioButton) findViewById(R.id.rb_k3_time_12);
        time24RadioButton = (RadioButton) findViewById(R.id.rb_k3_time_24);
        leftHandRadioButton = (RadioButton) findViewById(R.id.rb_left_hand);
        rightHandRadioButton = (RadioButton) findViewById(R.id.rb_right_hand);
        timeFormatProgress = (ProgressBar) findViewById(R.id.time_format_progress);
        wearFormatProgress = (ProgressBar) findViewById(R.id.wear_format_progress);
        // Both setting progress bars share the same loading animation.
        wearFormatProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_load_anim));
        timeFormatProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_load_anim));

        time12RadioButton.setOnClickListener(settingClickListener);
        time24RadioButton.setOnClickListener(settingClickListener);
        leftHandRadioButton.setOnClickListener(settingClickListener);
        rightHandRadioButton.setOnClickListener(settingClickListener);

        heartSwitch = (NoTextSwitch) findViewById(R.id.sw_k3_heart);
        // heartRateEnabled still holds its default of true here; onResume replaces it with the
        // stored value right after.
        heartSwitch.setChecked(heartRateEnabled);
        heartSwitch.setOnClickListener(new HeartRateSwitchListener(this));

        batteryText = (TextView) findViewById(R.id.tv_k3_deviceinfo_battery);
        syncTimeText = (TextView) findViewById(R.id.tv_k3_deviceinfo_synctime);

        syncNowButton = (Button) findViewById(R.id.k3_sync_now_re);
        syncNowButton.setOnClickListener(this);
        syncProgress = (ProgressBar) findViewById(R.id.sync_bar);
        // The sync bar starts hidden on a 0 to 100 scale and appears only when a manual sync
        // begins.
        syncProgress.setVisibility(View.GONE);
        syncProgress.setMax(100);
        syncProgress.setProgress(0);

        int customerId = SettingsStore.getInstance().getDevCustomerId();
        String curVersion = getK3Version();
        // The balance entry appears only for customer ids 2 and 5 with a known firmware version.
        // Each id has its own threshold, passed to AppUtil.isVersionOlder first and the current
        // version second. Any other id, or an empty version, hides it.
        if ((customerId == 2 || customerId == 5) && !TextUtils.isEmpty(curVersion)) {
            if (customerId == 2) {
                String balanceVersion = "2.6.85";
                if (AppUtil.isVersionOlder(balanceVersion, curVersion)) {
                    tvBalanceSetting.setVisibility(View.VISIBLE);
                } else {
                    tvBalanceSetting.setVisibility(View.GONE);
                }
            } else {
                String balanceVersion = "5.6.09";
                if (AppUtil.isVersionOlder(balanceVersion, curVersion)) {
                    tvBalanceSetting.setVisibility(View.VISIBLE);
                } else {
                    tvBalanceSetting.setVisibility(View.GONE);
                }
            }
        } else {
            tvBalanceSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when there is no SPORT session or no cached device info, which hides
     * the balance entry.
     */
    private String getK3Version() {
        String k3Version = "";
        DeviceRegistry.DeviceSession deviceSession = DeviceRegistry.getInstance().getSession("SPORT");
        if (deviceSession != null && deviceSession.getAttribute(Dev_Info_Struct_K3.class) != null) {
            k3Version = deviceSession.getAttribute(Dev_Info_Struct_K3.class).getSoftwareVer();
        }
        return k3Version;
    }


    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_k3_deviceinfo_alarm:
                Intent intent_Alarm = new Intent(this, K7AlarmActivity.class);
                intent_Alarm.putExtra("radiocheckstate", is12HourFormat);
                startActivity(intent_Alarm);
                break;
            case R.id.tv_k3_style:
                Intent intent_dialoption = new Intent(this, AccountK3DialOptionActivity.class);
                startActivity(intent_dialoption);
                break;
            case R.id.rl_k3_devinfo_findkuda:
                startActivity(new Intent(this, AccountK3FindActivity.class));
                break;
            case R.id.rl_k3_devinfo_notify:
                startActivity(new Intent(this, WatchNotificationSetting.class));
                break;
            case R.id.tv_notification_setting:
                startActivity(new Intent(this, AccountK7NotificationSettingActivity.class));
                break;
            case R.id.tv_workout_setting:
                startActivity(new Intent(this, AccountK7WorkoutSettingActivity.class));
                break;
            case R.id.tv_shock_setting:
                startActivity(new Intent(this, AccountK7ShockSettingActivity.class));
                break;
            case R.id.tv_balance_setting:
                // Without a connection the balance screen is not opened and a toast explains why.
                if (BleCommands.isConnected()) {
                    startActivity(new Intent(this, ActivityBalanceReminderSettings.class));
                } else {
                    ToastUtil.showToast(this, R.string.nfc_device_is_disconnect);
                }
                break;
            case R.id.tv_desktop_setting:
                startActivity(new Intent(this, AccountK3DesktopSetting.class));
                break;
            case R.id.tv_k3_deviceinfo_contacts:
                startActivity(new Intent(this, SendContactsAcitivity.class));
                break;
            case R.id.rl_music_control:
                startActivity(new Intent(this, MusicControlSettingActivity.class));
                break;
            case R.id.tv_Test_message_control:
                startActivity(new Intent(this, MessageControlActivity.class));
                break;
            case R.id.k3_sync_now_re:
                if (isDeviceConnected()) {
                    // The bar is reset to 0 before it is shown, so an earlier run's progress never
                    // appears. The state is set before the command goes out, then deviceHandler
                    // gets message 100008.
                    notSyncing = false;
                    syncStep = 0;
                    syncProgress.setProgress(0);
                    syncProgress.setVisibility(View.VISIBLE);
                    DeviceManager.getInstance().getProxy().getCommands().sendSyncCommand();
                    deviceHandler.sendEmptyMessage(100008);
                } else {
                    Toast.makeText(this, R.string.bluetooth_disconnect_synchronization_failure, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_k3_deviceinfo_update:
                NetUpdateInfo netUpdateInfo2 = App.getInstance2().getUserData().getInfo(7);
                // Aborts only when the device is offline and no update info is cached. With cached
                // info for key 7, the check goes on without a network.
                if (!AppUtil.isNetworkConnected(AccountK7DevInfoActivity.this) && netUpdateInfo2 == null) {
                    ToastUtil.showToast(this, R.string.net_con_failure);
                    return;
                }
                // This check uses the DeviceManager proxy, as the sync row's does, while the balance
                // row's uses BleCommands.
                if (isDeviceConnected()) {
                    if (isUpdateAvailable()) {
                        startActivity(new Intent(this, ShowK7OTAUadateActivity.class));

                    } else {
                        Toast.makeText(this, R.string.latest_version, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.disconnect, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_k3_removedev:
                final ConfirmDialog dialog = new ConfirmDialog(this);
                // Confirming runs ExitDialogListener. No title or button text is set here, unlike
                // the alarm delete dialog.
                dialog.setConfirmListener(new ExitDialogListener(this, dialog));
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Also a field initializer, so the listener exists before initViews assigns it to the four
     * radio buttons.
     */
    private View.OnClickListener settingClickListener = new DevSettingClickListener(this);

    public void bindViews() {
        final String titleString = getString(R.string.dev_sport_name);
        setTitleBarColor(getResources().getColor(R.color.gray_66));
        setTitle(titleString);
    }

    /**
     * Sends the wearing hand (0 left, 1 right) in the K7 user record, in the field order the
     * pairing uses (id, sex, age, height, weight, hand). The user id must parse as an integer. The
     * K7 answers this record with no message, so the hand is stored once it is sent.
     */
    void sendHand(int hand) {
        // parseInt throws NumberFormatException for a non-numeric id, before anything is sent or
        // stored.
        UserInfo info = App.getCurrentUser();
        DeviceManager.getInstance().getProxy().getCommands().sendUserInfo(new K7_SendUserInfo(
                Integer.parseInt(App.currentUserId()), info.getSex(), info.getAge(),
                (int) info.getHeight(), (int) info.getWeight(), hand));
        k7Setting.setSettingValue(K7SettingEntity.lrHand, hand);
        K7SettingController.getInstance().saveK7Setting(k7Setting);
        // No reply closes this request, so the pending type and the hand progress are cleared
        // here.
        pendingSettingType = -1;
        wearFormatProgress.setVisibility(View.GONE);
    }

    final boolean isDeviceConnected() {
        // This proxy check decides the sync and update rows and the version text; the balance row
        // asks BleCommands instead.
        return DeviceManager.getInstance().getProxy().isConnected();
    }
}
