/*
 * Lists, adds and edits up to five repeating alarms for the K7 watch, and saves them once the
 * watch confirms. onCreate reads the current user's K7 setting entity and turns it into the
 * alarmClocks list shown by the adapter. The right button opens AccountAddtimer with request code
 * 10001, and onActivityResult appends or replaces alarms, then shows the save button.
 * syncAlarmsToWatch sends the whole list. A success reply, either the RCVD_ALARM_k7 message or
 * event 307 with value 106, writes the list as JSON into the entity, saves it and closes the
 * screen.
 */
package com.sydatix.activity.account.accountk7;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.AccountAddtimer;
import com.sydatix.activity.account.TimerListAdapter;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.control.K7SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.datamanager.entity.RepeatAlarm;
import com.sydatix.datamanager.network.hessian.ServerApi;

import ce.com.cenewbluesdk.device.DeviceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class K7AlarmActivity extends LegacyActivity {
    ListView alarmList;
    TimerListAdapter adapter;
    private RelativeLayout saveButton;
    private RelativeLayout noAlarmLayout;
    private ProgressBar saveProgress;
    Intent intent;
    /**
     * Extra read from the launching intent, false when absent; it is passed to the adapter and on
     * to AccountAddtimer.
     */
    Boolean radioChecked;
    private K7SettingEntity settingEntity;
    /**
     * Index of the alarm being edited. On a 10002 result, onActivityResult replaces the alarm at
     * this position, so it must be a valid index by then.
     */
    int selectedPosition = 0;
    /**
     * onCreate replaces this with the list built from the stored entity; every add and edit then
     * changes that list in place.
     */
    List<RepeatAlarm> alarmClocks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_k3_layout);
        intent = getIntent();
        radioChecked = intent.getBooleanExtra("radiocheckstate", false);
        settingEntity = K7SettingController.getInstance().getK7Setting(App.currentUserId());
        // Must run before initViews, which hands this list to the adapter.
        alarmClocks = BluetoothDataSender.getAlarmEntitiesK7(settingEntity);
        initViews();
        bindViews();
    }

    /**
     * true shows the save button and false hides it; either way, bindViews then updates the
     * empty-state layout.
     */
    public void showProgress(Boolean boo) {
        if (boo) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
        bindViews();
    }

    public void bindViews() {
        // An empty list shows the no-alarm layout in place of the list.
        if (alarmClocks.size() == 0) {
            noAlarmLayout.setVisibility(View.VISIBLE);
            alarmList.setVisibility(View.GONE);
        } else {
            noAlarmLayout.setVisibility(View.GONE);
            alarmList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // The limit is five: with five alarms a toast is shown, and with four the add screen
        // opens.
        if (alarmClocks.size() >= 5) {
            Toast.makeText(this, R.string.The_alarm_clock_must_little_five, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, AccountAddtimer.class);
            intent.putExtra("radiocheckstate1", radioChecked);
            // The cast requires the list object to implement Serializable.
            intent.putExtra("clocks", (Serializable) alarmClocks);
            // Request code 10001 is the one onActivityResult checks for a new alarm.
            startActivityForResult(intent, 10001);
        }
    }

    private void initViews() {
        setTitle(getResources().getString(R.string.K3_Alarm));
        showRightButton();
        setRightButtonImage(R.drawable.create);
        noAlarmLayout = (RelativeLayout) findViewById(R.id.no_alarm_l);
        saveProgress = (ProgressBar) findViewById(R.id.alarm_save_progress);
        saveProgress.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_load_anim));
        alarmList = (ListView) findViewById(R.id.lv_k3_alarm);
        adapter = new TimerListAdapter(this, alarmClocks, radioChecked);
        alarmList.setAdapter(adapter);
        alarmList.setOnItemClickListener(new AlarmItemClickListener(this));
        alarmList.setOnItemLongClickListener(new AlarmItemLongClickListener(this));
        saveButton = (RelativeLayout) findViewById(R.id.bt_k3_alarm_save);
        saveButton.setOnClickListener(new AlarmSettingClickListener(this));

    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Reply from the watch; an arg1 of 1 means success.
        if (msg.what == "RCVD_ALARM_k7".hashCode()) {
            if (msg.arg1 == 1) {
                saveProgress.setVisibility(View.GONE);
                // Built from the current in-memory list of alarms.
                JSONArray array = new JSONArray();
                for (RepeatAlarm alarmClock : alarmClocks) {
                    array.put(alarmClock.toJson());
                }
                JSONObject object = new JSONObject();
                // If a put fails, the exception is only logged, and the object is saved without
                // that key.
                try {
                    object.put(K7SettingEntity.alarmInfoKey, array);
                    object.put(K7SettingEntity.updateTime, DateUtils.currentMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                settingEntity.setAlarmInfo(object.toString());
                K7SettingController.getInstance().saveK7Setting(settingEntity);
                Log.d("K7Debug", array.toString());
                Toast.makeText(this, getString(R.string.setting_succeed), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                saveProgress.setVisibility(View.GONE);
                Toast.makeText(this, getString(R.string.setting_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        Log.d("K7Debug", eventMessage.toString());
        // This event is only logged.
        if (eventMessage.what == "updateUserSetting".hashCode()) {
            if (eventMessage.arg1 == 0) {
                Log.d("K7Debug", "11111111111111111111111111");
            } else {
                Log.d("K7Debug", "2222222222222222222222222222222");
            }
        } else if (eventMessage.what == 307) {
            saveProgress.setVisibility(View.GONE);
            switch (Integer.parseInt(eventMessage.obj.toString())) {
                case 106: {
                    JSONArray array = new JSONArray();
                    for (RepeatAlarm alarmClock : alarmClocks) {
                        array.put(alarmClock.toJson());
                    }
                    JSONObject object = new JSONObject();
                    try {
                        // The JSON keys here are the K3 entity's, unlike the K7 keys that
                        // onMessage uses.
                        object.put(K3SettingEntity.K3_ALARM_INFO, array);
                        object.put(K3SettingEntity.UPDATE_TIME, DateUtils.currentMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    settingEntity.setAlarmInfo(object.toString());
                    K7SettingController.getInstance().saveK7Setting(settingEntity);
                    Log.d("K7Debug", array.toString());
                    ServerApi.uploadK3AlarmInfo(this, array);
                    Toast.makeText(this, getString(R.string.setting_succeed), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        } else if (eventMessage.what == 308) {
            saveProgress.setVisibility(View.GONE);
            switch (Integer.parseInt(eventMessage.obj.toString())) {
                case 106:
                    Toast.makeText(this, getString(R.string.setting_failed), Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (eventMessage.what == 84) {

        }
    }

    /**
     * Sends the whole alarm list, converted for the device, only when connected. The result comes
     * back in onMessage or as an event.
     */
    final void syncAlarmsToWatch() {
        if (DeviceManager.getInstance().getProxy().isConnected()) {
            // K7SettingHelper converts the RepeatAlarm list into the device's alarm list before
            // sending.
            DeviceManager.getInstance().getProxy().getCommands().sendAlarms(K7SettingHelper.toAlarmInfoList(alarmClocks));
            // The progress stays visible until a reply hides it.
            saveProgress.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is given the list again on every result, including cancelled ones.
        adapter.setTimers(alarmClocks);
        // Both codes must be 10001 for an added alarm or 10002 for an edited one; any other pair
        // only refreshes the adapter. In those two cases data must be non-null.
        if (requestCode == 10001 && resultCode == 10001) {
            alarmClocks.add((RepeatAlarm) data.getSerializableExtra("myClockEntity"));
            adapter.notifyDataSetChanged();
            showProgress(true);
        } else if (requestCode == 10002 && resultCode == 10002) {
            // Removing and then inserting at the same index keeps the order: [A, B, C] with
            // selectedPosition 1 and result D becomes [A, D, C].
            alarmClocks.remove(selectedPosition);
            alarmClocks.add(selectedPosition, (RepeatAlarm) data.getSerializableExtra("myClockEntity"));
            adapter.notifyDataSetChanged();
            showProgress(true);
        }
    }
}
