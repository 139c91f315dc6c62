/*
 * Device page for a K3 watch. It shows battery, last sync time, firmware version and music player,
 * lets the user change time format, wearing hand and heart monitoring, and links to the watch's
 * other setting screens. onResume reloads the current user's K3 settings and refreshes each
 * indicator from the "K3" DeviceRegistry session. The radio buttons and heart switch go to
 * SettingsClickListener and HeartToggleListener, and onEventMainThread applies the watch's answers
 * only while pendingAction names a change in progress. On success the setting is saved through
 * K3SettingController; on failure the toggle is flipped back.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.balance_reminder.ActivityBalanceReminderSettings;
import com.sydatix.activity.debug.MessageControlActivity;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.NetUpdateInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.AppUtil;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.InstalledAppsLoader;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.TimeFormatUtil;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.NoTextSwitch;
import com.sydatix.view.StateTextView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountK3DevInfoActivity extends LegacyActivity implements
        View.OnClickListener {
    private TextView batteryText;
    private TextView syncTimeText;
    private Button syncNowButton;
    ProgressBar syncProgress;
    private TextView musicControlText;
    /**
     * These flags mirror the K3 setting between onResume and the watch's answer: is12Hour when
     * TIME_TYPE is 0, heartEnabled when HEART is 1, leftHand when LR_HAND is 0.
     */
    boolean is12Hour;
    boolean leftHand = false;
    boolean heartEnabled = true;
    /**
     * -1 means no change is awaiting the watch; onEventMainThread reads 1 as time format, 2 as
     * heart and 3 as wearing hand.
     */
    int pendingAction = -1;
    RadioButton time12Button;
    RadioButton time24Button;
    RadioButton leftHandButton;
    RadioButton rightHandButton;
    NoTextSwitch heartSwitch;
    ProgressBar timeFormatProgress;
    ProgressBar wearFormatProgress;
    /**
     * Written by the sync button and by event 316; syncHandler is built with this activity, so it
     * can reach them.
     */
    boolean syncing = true;
    int progressValue = -1;
    Handler syncHandler = new SyncProgressHandler(this);
    private K3SettingEntity setting;
    /**
     * One listener instance serves all four radio buttons and is created with the activity, before
     * any view exists.
     */
    private View.OnClickListener radioClickListener = new SettingsClickListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws; bindViews then
        // styles the title and setupListeners finds and wires the views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_k3_deviceinfo);
        bindViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from a sub-screen shows current values; each
        // radio pair is always set as complements.
        setting = K3SettingController.getInstance().getK3Setting(
                App.currentUserId());
        is12Hour = setting.getSettingValue(K3SettingEntity.TIME_TYPE) == 0;
        heartEnabled = setting.getSettingValue(K3SettingEntity.HEART) == 1;
        leftHand = setting.getSettingValue(K3SettingEntity.LR_HAND) == 0;
        time12Button.setChecked(is12Hour);
        time24Button.setChecked(!is12Hour);
        leftHandButton.setChecked(leftHand);
        rightHandButton.setChecked(!leftHand);
        heartSwitch.setChecked(heartEnabled);
        Battery_Info_Struct_K3 battery_info = DeviceRegistry.getInstance()
                .getSession("K3")
                .getAttribute(Battery_Info_Struct_K3.class);
        // Without a battery report the text ends in "0%"; otherwise it ends in the reported value,
        // for example 76 gives "76%".
        if (battery_info != null)
            batteryText.setText(getString(R.string.battery)
                    + battery_info.getBattery() + "%");
        else
            batteryText.setText(getString(R.string.battery) + "0%");
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance()
                .getSession("K3");
        String syncTime = null;
        // Only session mode 0 shows a sync time; every other mode shows the disconnect text.
        if (session.getMode() == 0) {
            Calendar cal = DateUtils.calendarOf(session.getTimestamp());
            // The display format follows the app-wide SettingController 12/24 value, not the
            // watch's TIME_TYPE read above; 0 selects 12-hour.
            if (SettingController.getInstance().getSetting(App.currentUserId())
                    .get12OR24() == 0) {
                // The 12-hour text is element 1 of splitAmPm(hour), a colon, the padded minute,
                // then AM when Calendar.AM_PM is 0 or PM when it is 1, with no space before the
                // suffix.
                syncTime = TimeFormatUtil.splitAmPm(cal.get(Calendar.HOUR_OF_DAY))[1] + ":"
                        + TimeFormatUtil.padTwoDigits(cal.get(Calendar.MINUTE))
                        + (cal.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
            } else {
                // The 24-hour text joins the padded hour of day and the padded minute with a
                // colon.
                syncTime = TimeFormatUtil.padTwoDigits(cal
                        .get(Calendar.HOUR_OF_DAY))
                        + ":"
                        + TimeFormatUtil.padTwoDigits(cal.get(Calendar.MINUTE));
            }
            syncTimeText.setText(getString(R.string.synced_today) + syncTime);
        } else {
            syncTimeText.setText(getString(R.string.disconnect));
        }
        updateMusicControlText();
        updateVersionText();
    }

    /**
     * True when the connected K3 reports its version and the server holds newer firmware that this
     * app may install. AppUtil.isK3Synced() answers the opposite (the firmware is current).
     */
    public static boolean isUpdateAvailable() {
        NetUpdateInfo info = App.getInstance2().getUserData().getInfo(6);
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("K3");
        // && short-circuits in order, so when the watch is disconnected the result is false before
        // the update info or the session is examined; the info must be non-null with
        // isNeedUpdate() false, and isK3Synced() must be false.
        return BleCommands.isConnected() && info != null && !info.isNeedUpdate()
                && session != null && session.getAttribute(Dev_Info_Struct_K3.class) != null
                && !AppUtil.isK3Synced();
    }

    private void updateVersionText() {
        TextView textView = (TextView) findViewById(R.id.tv_version);
        // When an update is available, the unread badge shows and the version text hides. The
        // update click uses the same call to decide on opening the OTA screen.
        boolean isNeedUpdate = isUpdateAvailable();
        if (isNeedUpdate) {
            findViewById(R.id.iv_unread).setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_unread).setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance()
                .getSession("K3");
        // The version text is kept current even while the badge hides it: "V " plus the reported
        // software version when connected with device info, otherwise empty.
        if (isBluetoothConnected()) {
            if (session != null
                    && session.getAttribute(Dev_Info_Struct_K3.class) != null) {
                String mark = "V "
                        + session.getAttribute(Dev_Info_Struct_K3.class)
                        .getSoftwareVer();
                textView.setText(mark);
            } else {
                textView.setText("");
            }
        } else {
            textView.setText("");
        }
    }

    private void updateMusicControlText() {
        String pkgName = SettingsStore.getInstance()
                .getMusicPackageName();
        String musicControlName = null;
        // The no-setting text is replaced only when an installed music player's package equals the
        // stored name, so a null or uninstalled package keeps the default.
        musicControlName = getString(R.string.no_setting);
        List<ResolveInfo> resolveInfos = InstalledAppsLoader
                .queryMusicPlayers(getPackageManager());
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.packageName.equals(pkgName)) {
                // The first matching resolve entry supplies the application's label, and the loop
                // stops there.
                musicControlName = resolveInfo.activityInfo.applicationInfo
                        .loadLabel(getPackageManager()).toString();
                break;
            }
        }
        musicControlText.setText(musicControlName);
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // The superclass sees every event first; answers that arrive when pendingAction does not
        // match their kind are ignored.
        super.onEventMainThread(event);
        // 307 answers a time-format or heart change; only status 103 is acted on, and any other
        // status leaves pendingAction set.
        if (event.what == 307) {
            if (pendingAction == 1 || pendingAction == 2) {
                switch (Integer.parseInt(event.obj.toString())) {
                    case 103:
                        // The time-format spinner is hidden for both kinds of change.
                        timeFormatProgress.setVisibility(View.GONE);
                        if (pendingAction == 2) {
                            // Stores the current flags: heartEnabled true saves 1 and is12Hour
                            // true saves 0; the record is saved locally only, with no server call
                            // as in the 310 branch.
                            setting.putSettingValue(K3SettingEntity.HEART,
                                    (!heartEnabled) ? 0 : 1);
                        } else if (pendingAction == 1) {
                            setting.putSettingValue(K3SettingEntity.TIME_TYPE,
                                    (is12Hour) ? 0 : 1);
                        }
                        pendingAction = -1;
                        Toast.makeText(this, getString(R.string.setting_succeed),
                                0).show();
                        K3SettingController.getInstance().saveK3Setting(setting);
                        break;
                }
            }
        } else if (event.what == 308) {
            // 308 is the failing counterpart: with status 103 the flag is inverted, the controls
            // are rechecked from it, and the stored setting is not touched.
            if (pendingAction == 1 || pendingAction == 2) {
                switch (Integer.parseInt(event.obj.toString())) {
                    case 103:
                        timeFormatProgress.setVisibility(View.GONE);
                        if (pendingAction == 2) {
                            heartEnabled = !heartEnabled;
                            heartSwitch.setChecked(heartEnabled);
                        } else if (pendingAction == 1) {
                            is12Hour = !is12Hour;
                            time12Button.setChecked(is12Hour);
                            time24Button.setChecked(!is12Hour);
                        }
                        pendingAction = -1;
                        Toast.makeText(this, getString(R.string.setting_failed),
                                0).show();

                        break;
                }
            }
        } else if (event.what == 310) {
            // 310 answers a wearing-hand change; obj "1" means success and any other number means
            // failure.
            if (pendingAction == 3) {
                pendingAction = -1;
                wearFormatProgress.setVisibility(View.GONE);
                if (Integer.parseInt(event.obj.toString()) == 1) {
                    // leftHand true stores 0, matching how onResume reads LR_HAND.
                    setting.putSettingValue(K3SettingEntity.LR_HAND,
                            (leftHand) ? 0 : 1);
                    K3SettingController.getInstance().saveK3Setting(setting);
                    Toast.makeText(this, getString(R.string.setting_succeed), Toast.LENGTH_SHORT)
                            .show();
                    try {
                        // After the local save, the setting JSON also goes to the server; if
                        // getSetting() is not valid JSON, the exception is logged and the local
                        // save stands.
                        ServerApi.updateK3Setting(this,
                                new JSONObject(setting.getSetting()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    leftHand = !leftHand;
                    leftHandButton.setChecked(leftHand);
                    rightHandButton.setChecked(!leftHand);
                    Toast.makeText(this, getString(R.string.setting_failed), Toast.LENGTH_SHORT)
                            .show();

                }
            }
        } else if (event.what == 316) {
            // 316 reports sync progress as an integer, and syncing returns to true, the value the
            // sync button had cleared.
            progressValue = Integer.parseInt(event.obj.toString());
            syncing = true;
        } else if (event.what == 306) {
            // 306 only hides the wear-format spinner, guarded against a null view.
            if (wearFormatProgress != null)
                wearFormatProgress.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        // Every id registered with this here and below has a matching case in onSingleClick.
        findViewById(R.id.tv_k3_deviceinfo_alarm).setOnClickListener(this);
        findViewById(R.id.tv_k3_style).setOnClickListener(this);
        findViewById(R.id.rl_k3_devinfo_notify).setOnClickListener(this);
        findViewById(R.id.rl_k3_devinfo_findkuda).setOnClickListener(this);
        findViewById(R.id.ll_k3_removedev).setOnClickListener(this);
        findViewById(R.id.tv_k3_deviceinfo_contacts).setOnClickListener(this);
        findViewById(R.id.rl_music_control).setOnClickListener(this);
        findViewById(R.id.tv_desktop_setting).setOnClickListener(this);
        findViewById(R.id.rl_k3_deviceinfo_update).setOnClickListener(this);
        findViewById(R.id.tv_Test_message_control).setOnClickListener(this);
        findViewById(R.id.tv_notification_setting).setOnClickListener(this);
        findViewById(R.id.tv_workout_setting).setOnClickListener(this);
        findViewById(R.id.tv_shock_setting).setOnClickListener(this);

        StateTextView tvBalanceSetting = (StateTextView) findViewById(R.id.tv_balance_setting);
        tvBalanceSetting.setOnClickListener(this);
        musicControlText = (TextView) findView(R.id.tv_music_control_cur);
        time12Button = (RadioButton) findViewById(R.id.rb_k3_time_12);
        time24Button = (RadioButton) findViewById(R.id.rb_k3_time_24);
        leftHandButton = (RadioButton) findViewById(R.id.rb_left_hand);
        rightHandButton = (RadioButton) findViewById(R.id.rb_right_hand);
        timeFormatProgress = (ProgressBar) findViewById(R.id.time_format_progress);
        wearFormatProgress = (ProgressBar) findViewById(R.id.wear_format_progress);
        // Both spinners use the same animated drawable.
        wearFormatProgress.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_load_anim));
        timeFormatProgress.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_load_anim));
        time12Button.setOnClickListener(radioClickListener);
        time24Button.setOnClickListener(radioClickListener);
        leftHandButton.setOnClickListener(radioClickListener);
        rightHandButton.setOnClickListener(radioClickListener);
        heartSwitch = (NoTextSwitch) findViewById(R.id.sw_k3_heart);
        // The switch starts from the field default, true, until onResume loads the stored HEART
        // value.
        heartSwitch.setChecked(heartEnabled);
        heartSwitch.setOnClickListener(new HeartToggleListener(this));
        batteryText = (TextView) findViewById(R.id.tv_k3_deviceinfo_battery);
        syncTimeText = (TextView) findViewById(R.id.tv_k3_deviceinfo_synctime);
        syncNowButton = (Button) findViewById(R.id.k3_sync_now_re);
        syncNowButton.setOnClickListener(this);
        syncProgress = (ProgressBar) findViewById(R.id.sync_bar);
        // The sync bar stays hidden at 0 of 100 until the sync button shows it.
        syncProgress.setVisibility(View.GONE);
        syncProgress.setMax(100);
        syncProgress.setProgress(0);

        // Balance reminders are offered only for customer ids 2 and 5 with a known firmware
        // version; for example, id 3, or id 2 with no device info yet, hides the row. The return
        // only ends this visibility check, which is the last step.
        int customerId = SettingsStore.getInstance().getDevCustomerId();
        String deviceVersion = getDeviceVersion();
        if ((customerId != 2 && customerId != 5)
                || TextUtils.isEmpty(deviceVersion)) {
            tvBalanceSetting.setVisibility(View.GONE);
            return;
        }
        if (customerId == 2) {
            // Customer 2 is checked against "2.6.85" and customer 5 against "5.6.09"; the row
            // shows only when isVersionOlder(threshold, deviceVersion) returns true.
            if (AppUtil.isVersionOlder("2.6.85", deviceVersion)) {
                tvBalanceSetting.setVisibility(View.VISIBLE);
            } else {
                tvBalanceSetting.setVisibility(View.GONE);
            }
        } else {
            if (AppUtil.isVersionOlder("5.6.09", deviceVersion)) {
                tvBalanceSetting.setVisibility(View.VISIBLE);
            } else {
                tvBalanceSetting.setVisibility(View.GONE);
            }
        }
    }

    private String getDeviceVersion() {
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance()
                .getSession("K3");
        // An empty string, not null, marks an unknown version, and TextUtils.isEmpty in
        // setupListeners treats it as absent.
        if (session != null
                && session.getAttribute(Dev_Info_Struct_K3.class) != null) {
            return session.getAttribute(Dev_Info_Struct_K3.class)
                    .getSoftwareVer();
        } else {
            return "";
        }
    }

    @Override
    public void onSingleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_k3_deviceinfo_alarm:
                // The alarm screen receives the current 12-hour flag as the "radiocheckstate"
                // extra.
                startActivity(new Intent(AccountK3DevInfoActivity.this,
                        K3AlarmActivity.class).putExtra("radiocheckstate", is12Hour));
                break;
            case R.id.tv_k3_style:
                startActivity(new Intent(AccountK3DevInfoActivity.this,
                        AccountK3DialOptionActivity.class));
                break;
            case R.id.rl_k3_devinfo_findkuda:
                startActivity(new Intent(AccountK3DevInfoActivity.this,
                        AccountK3FindActivity.class));
                break;
            case R.id.rl_k3_devinfo_notify:
                startActivity(new Intent(this, WatchNotificationSetting.class));
                break;
            case R.id.tv_notification_setting:
                startActivity(new Intent(this,
                        AccountK3NotificationSettingActivity.class));
                break;
            case R.id.tv_workout_setting:
                startActivity(new Intent(this,
                        AccountK3WorkoutSettingActivity.class));
                break;
            case R.id.tv_shock_setting:
                startActivity(new Intent(this,
                        AccountK3ShockSettingActivity.class));
                break;
            case R.id.tv_balance_setting:
                // The balance screen needs a live connection; otherwise a toast shows and nothing
                // opens.
                if (isBluetoothConnected()) {
                    startActivity(new Intent(
                            AccountK3DevInfoActivity.this,
                            ActivityBalanceReminderSettings.class));
                } else {
                    ToastUtil.showToast(this, R.string.nfc_device_is_disconnect);
                    return;
                }
                break;
            case R.id.tv_desktop_setting:
                startActivity(new Intent(AccountK3DevInfoActivity.this,
                        AccountK3DesktopSetting.class));
                break;
            case R.id.tv_k3_deviceinfo_contacts:
                startActivity(new Intent(AccountK3DevInfoActivity.this,
                        SendContactsAcitivity.class));
                break;
            case R.id.rl_music_control:
                startActivity(new Intent(AccountK3DevInfoActivity.this,
                        MusicControlSettingActivity.class));
                break;
            case R.id.tv_Test_message_control:
                startActivity(new Intent(AccountK3DevInfoActivity.this,
                        MessageControlActivity.class));
                break;
            case R.id.k3_sync_now_re:
                // A sync starts only when connected: syncing goes false, progress restarts at 0
                // with the bar visible, mixed data is sent, and message 100008 goes to
                // syncHandler. The 0 passed to makeText equals Toast.LENGTH_SHORT.
                if (!isBluetoothConnected()) {
                    Toast.makeText(this,
                            R.string.bluetooth_disconnect_synchronization_failure,
                            0).show();
                } else {
                    syncing = false;
                    progressValue = 0;
                    syncProgress.setProgress(0);
                    syncProgress.setVisibility(View.VISIBLE);
                    BluetoothDataSender.sendMixData();
                    syncHandler.sendEmptyMessage(100008);
                }
                break;
            case R.id.rl_k3_deviceinfo_update:
                NetUpdateInfo checkUpdateInfo = App.getInstance2()
                        .getUserData().getInfo(6);
                // This blocks only when the device is offline and no kind-6 update info is cached;
                // for example, offline with cached info still reaches the Bluetooth check.
                if (!AppUtil.isNetworkConnected(this)
                        && checkUpdateInfo == null) {
                    ToastUtil.showToast(this, R.string.net_con_failure);
                    return;
                }

                // With a connection, isUpdateAvailable() decides between the OTA screen and the
                // "latest version" toast.
                if (isBluetoothConnected()) {
                    if (isUpdateAvailable()) {
                        startActivity(new Intent(
                                AccountK3DevInfoActivity.this,
                                ShowOTAUadateActivity.class));
                    } else {
                        Toast.makeText(this, R.string.latest_version, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.disconnect, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_k3_removedev:
                // A device reset needs confirmation; ResetDeviceListener gets both the activity
                // and the dialog.
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setConfirmListener(new ResetDeviceListener(this, dialog));
                dialog.show();
                break;
        }
    }

    public void bindViews() {
        // Only styles the title bar; view lookup and listener setup happen in setupListeners,
        // which onCreate calls right after this.
        String title = getString(R.string.dev_k3_name);
        setTitleBarColor(getResources().getColor(R.color.gray_66));
        setTitle(title);
    }

    final boolean isBluetoothConnected() {
        // Connection test used by the sync, balance, update and version checks; isUpdateAvailable
        // is static, so it calls BleCommands.isConnected() directly.
        return BleCommands.isConnected();
    }

}
