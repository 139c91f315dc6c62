/*
 * Lets the user toggle vibration for calls, reminders, notifications and alarms, and sends the
 * four flags to the watch. loadSetting reads the stored shock array into four int fields.
 * initViews sets the switches from those fields and registers this activity as their listener, and
 * onCheckedChanged keeps the fields in step with the switches. Both the OK button and the sync
 * button call bindViews, which builds and sends the array; event 83 with "1" saves the setting and
 * closes the screen.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.view.NoTextSwitch;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountK3ShockSettingActivity extends BeaconActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private K3SettingEntity setting;
    private RelativeLayout syncButton;
    private ProgressBar progressBar;
    private JSONArray shockArray;

    /**
     * Each flag is 1 for on and 0 for off, and starts at 0 until loadSetting reads it.
     */
    private int phoneShock;
    private int reminderShock;
    private int notificationShock;
    private int alarmsShock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_shock_setting);

        loadSetting();
        initViews();
        setTitle(getString(R.string.vibration_setting));
        showRightButton();
        setRightButtonImage(R.drawable.units_icon_ok);
    }

    @Override
    protected void onRightButtonClick() {
        bindViews();
    }

    private void bindViews() {
        // The order must match the indices loadSetting reads: 0 phone, 1 reminder, 2 notification,
        // 3 alarm. With only phone and alarms on, the array is [1,0,0,1].
        shockArray = new JSONArray();
        shockArray.put(phoneShock);
        shockArray.put(reminderShock);
        shockArray.put(notificationShock);
        shockArray.put(alarmsShock);

        if (BleCommands.isConnected()) {
            // Reloaded before the array is written into it; this object is the one event 83 saves.
            setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
            setting.setShockSetting(shockArray.toString());
            BluetoothDataSender.sendWatchFaceK3(setting);
            // The bar stays visible until the reply event arrives.
            progressBar.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadSetting() {
        setting = K3SettingController.getInstance().getK3Setting(App.currentUserId());
        shockArray = setting.getShockSetting();
        // If an entry fails to read, that field and every field after it keep 0, so their switches
        // start off.
        try {
            phoneShock = shockArray.getInt(0);
            reminderShock = shockArray.getInt(1);
            notificationShock = shockArray.getInt(2);
            alarmsShock = shockArray.getInt(3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sync_to_watch:  // 同步按钮
                bindViews();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.sync_progress);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_load_anim));

        syncButton = (RelativeLayout) findViewById(R.id.btn_sync_to_watch);
        syncButton.setOnClickListener(this);

        NoTextSwitch sbNotification = (NoTextSwitch) findViewById(R.id.sb_notification);
        NoTextSwitch sbPhone = (NoTextSwitch) findViewById(R.id.sb_phone);
        NoTextSwitch sbAlarm = (NoTextSwitch) findViewById(R.id.sb_alarms);
        NoTextSwitch sbReminder = (NoTextSwitch) findViewById(R.id.sb_reminder);

        // Switches are set before their listeners are attached, so this first state does not pass
        // through onCheckedChanged.
        sbNotification.setChecked(notificationShock == 1);
        sbPhone.setChecked(phoneShock == 1);
        sbAlarm.setChecked(alarmsShock == 1);
        sbReminder.setChecked(reminderShock == 1);

        sbNotification.setOnCheckedChangeListener(this);
        sbPhone.setOnCheckedChangeListener(this);
        sbAlarm.setOnCheckedChangeListener(this);
        sbReminder.setOnCheckedChangeListener(this);
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        if (msg.what == 83) {
            // The bar is hidden whatever the reply is.
            progressBar.setVisibility(View.GONE);
            // "1" saves the setting built in bindViews and closes the screen; any other reply
            // keeps the screen open.
            if (msg.obj.toString().equals("1")) {
                Toast.makeText(this, R.string.setting_watch_face_success, Toast.LENGTH_SHORT).show();
                K3SettingController.getInstance().saveK3Setting(setting);
                finish();
            } else {
                Toast.makeText(this, R.string.setting_watch_face_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the matching field changes; nothing is sent until bindViews runs.
        switch (buttonView.getId()) {
            case R.id.sb_notification:
                notificationShock = isChecked ? 1 : 0;
                break;
            case R.id.sb_phone:
                phoneShock = isChecked ? 1 : 0;
                break;
            case R.id.sb_alarms:
                alarmsShock = isChecked ? 1 : 0;
                break;
            case R.id.sb_reminder:
                reminderShock = isChecked ? 1 : 0;
                break;
            default:
                break;
        }
    }
}
