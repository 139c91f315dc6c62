/*
 * Lets the user view, add and edit up to five repeating alarms from the current user's K3 settings
 * and push them to the band. onCreate reads the stored K3SettingEntity into the clocks list, and
 * TimerListAdapter shows that same list. Adding happens in AccountAddtimer. Results from add or
 * edit screens come back through onActivityResult, which updates clocks and reveals the save
 * button. sendClockSettings sends clocks over Bluetooth and shows a progress bar. When a bus event
 * 307 carries command 106, the list is written into the entity, stored, uploaded and the screen
 * closes.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Intent;
import android.os.Bundle;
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
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.RepeatAlarm;
import com.sydatix.datamanager.network.hessian.ServerApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class K3AlarmActivity extends LegacyActivity {

    /**
     * Index of the alarm being edited; an edit result with code 10002 replaces the entry at this
     * index, so it must still point at that entry when the result arrives.
     */
    int selectedPosition = 0;

    ListView listView;

    TimerListAdapter adapter;

    Intent intent;

    /**
     * Read from the launching intent, passed to the adapter and forwarded to AccountAddtimer under
     * the extra key "radiocheckstate1".
     */
    Boolean radioCheckState;
    /**
     * 保存进度
     */
    private ProgressBar saveProgress;

    /**
     * 保存按钮
     */
    private RelativeLayout saveButton;

    /**
     * Settings of the current user; the alarm list is read from it at start and written back into
     * it only after event 307 with command 106.
     */
    private K3SettingEntity settingEntity;

    /**
     * 当前设置的所有闹钟，最多5个
     */
    List<RepeatAlarm> clocks = new ArrayList<RepeatAlarm>();

    private RelativeLayout noAlarmLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_k3_layout);

        intent = getIntent();
        radioCheckState = intent.getBooleanExtra("radiocheckstate", false);

        // The alarm list must be loaded before initViews, which hands clocks to the adapter.
        settingEntity = K3SettingController.getInstance()
                .getK3Setting(App.currentUserId());
        clocks = BluetoothDataSender.getAlarmEntitiesK3(settingEntity);

        // initViews must run first because bindViews touches noAlarmLayout and listView, which
        // initViews looks up.
        initViews();
        bindViews();
    }

    /**
     * Called right after clocks changes, so it also refreshes the empty-state layout through
     * bindViews.
     */
    public void showSaveButton(Boolean bo) {
        if (bo) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
        bindViews();
    }

    /**
     * Swaps the empty-state layout and the list by size alone; it does not notify the adapter.
     */
    public void bindViews() {
        if (clocks.size() == 0) {
            noAlarmLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noAlarmLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 触发添加事件
     */
    @Override
    protected void onRightImageClick() {
        super.onRightImageClick();

        // With five or more alarms only a toast appears and the add screen is not opened.
        if (clocks.size() >= 5) {
            Toast.makeText(this, R.string.The_alarm_clock_must_little_five,
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intentAlarm = new Intent(this, AccountAddtimer.class);
            intentAlarm.putExtra("radiocheckstate1", radioCheckState);
            intentAlarm.putExtra("clocks",
                    (Serializable) clocks);
            // Request code 10001 matches the add branch in onActivityResult, which also needs
            // result code 10001.
            startActivityForResult(intentAlarm, 10001);
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        setTitle(getResources().getString(R.string.K3_Alarm));
        this.showRightImageButton();

        setRightImageIcon(R.drawable.create);
        noAlarmLayout = (RelativeLayout) findViewById(R.id.no_alarm_l);
        saveProgress = (ProgressBar) findViewById(R.id.alarm_save_progress);

        saveProgress.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_load_anim));

        listView = (ListView) findViewById(R.id.lv_k3_alarm);
        // The adapter gets the same clocks list the activity edits, so changes show once the
        // adapter is notified or given the list again.
        adapter = new TimerListAdapter(this, clocks, radioCheckState);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AlarmItemClickListener(this));

        listView.setOnItemLongClickListener(new AlarmItemLongClickListener(this));
        saveButton = (RelativeLayout) findViewById(R.id.bt_k3_alarm_save);
        saveButton.setOnClickListener(new K3AlarmClickListener(this));
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        Log.d("liu", event.toString());
        if (event.what == "updateUserSetting".hashCode()) {

            if (event.arg1 == 0) {
                Log.d("liu", "11111111111111111111111111");
            } else {
                Log.d("liu", "2222222222222222222222222222222");
            }
        } else if (event.what == 307) {
            // Hides the progress shown by sendClockSettings; event.obj must print as an integer,
            // otherwise parseInt throws NumberFormatException.
            saveProgress.setVisibility(View.GONE);
            final int cmd = Integer.parseInt(event.obj.toString());
            switch (cmd) {
                // Command 106 serialises every alarm to a JSON array, wraps it with the current
                // time, stores it, uploads it and closes the screen; other commands only hide the
                // progress.
                case 106:
                    JSONArray array = new JSONArray();
                    for (RepeatAlarm shock : clocks) {
                        array.put(shock.toJson());
                    }
                    JSONObject json = new JSONObject();
                    // If a put throws, the trace is printed, and the partly filled object is still
                    // stored while the upload still runs.
                    try {
                        json.put(K3SettingEntity.K3_ALARM_INFO, array);
                        json.put(K3SettingEntity.UPDATE_TIME,
                                DateUtils.currentMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    settingEntity.setAlarmInfo(json.toString());
                    K3SettingController.getInstance().saveK3Setting(
                            settingEntity);
                    Log.d("liu", array.toString());
                    ServerApi.uploadK3AlarmInfo(this, array);
                    Toast.makeText(this, getString(R.string.setting_succeed),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        } else if (event.what == 308) {
            saveProgress.setVisibility(View.GONE);
            final int cmd = Integer.parseInt(event.obj.toString());
            switch (cmd) {
                // Command 106 on event 308 only shows a failure toast; the screen stays open with
                // its unsaved edits.
                case 106:
                    Toast.makeText(this, getString(R.string.setting_failed),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        } else if (event.what == 84) {
        }

    }

    /**
     * 同步数据数据到手环
     */
    final void sendClockSettings() {
        // Only a connected band gets the converted list and the progress bar; otherwise a toast is
        // shown and nothing is sent. The progress stays until event 307 or 308 hides it.
        if (BleCommands.isConnected()) {
            BleCommands.getSender().sendAlarms(BluetoothDataSender.buildAlarmInfoList(clocks));
            saveProgress.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, R.string.bluth_disconnected,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add result: the returned alarm is appended at the end of clocks.
        if (requestCode == 10001 && resultCode == 10001) {// 添加来的数据
            clocks.add((RepeatAlarm) data.getSerializableExtra("myClockEntity"));
            showSaveButton(true);
        } else if (requestCode == 10002 && resultCode == 10002) {// 修改的数据
            // Edit result: removing then inserting at selectedPosition swaps the entry in place,
            // so list order is kept.
            clocks.remove(selectedPosition);
            clocks.add(selectedPosition, (RepeatAlarm) data
                    .getSerializableExtra("myClockEntity"));
            adapter.notifyDataSetChanged();
            showSaveButton(true);
        }
        // Runs for every result, including cancelled ones, so the adapter always holds the current
        // list.
        adapter.setTimers(clocks);

    }
}
