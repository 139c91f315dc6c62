/*
 * Lets the user edit two daily balance reminders, each with a time and an on/off status, plus a
 * money threshold. It sends them to the device over BLE and stores them locally only after the
 * device confirms. onCreate loads the stored JSON, or defaults, into two ReminderTime objects and
 * remindAmount; initViews then binds the widgets and mirrors that state, so bindViews must run
 * first. Time edits come back through onActivityResult from ActivityRemindTimeSelector, amount
 * edits through onGoalSelected, and switch toggles through onCheckedChanged. Save shows a wait
 * dialog and sends; event 327 closes it and, on success, persists the settings and finishes.
 */
package com.sydatix.activity.balance_reminder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.entity.BalanceInfo;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.activity.homepage.setgoalfragment.SetGoalFragment;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.NoTextSwitch;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBalanceReminderSettings extends BeaconActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SetGoalFragment.GoalSelectListener {

    private RelativeLayout timerLayout1;
    private RelativeLayout timerLayout2;
    private TextView alarmTimeText1;
    private TextView alarmTimeText2;
    private ImageView editAmountIcon;
    private TextView amountText;
    private NoTextSwitch alarmSwitch1;
    private NoTextSwitch alarmSwitch2;
    private ReminderTime reminderTime1;
    private ReminderTime reminderTime2;
    private String settingKey;
    private int remindAmount;

    private LoadingDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_remind_settings);
        // The same key is used to load in bindViews and to save in saveSettings, so stored
        // reminders are kept per this content type.
        settingKey = BleSettings.getInstance().getContentType("K3");
        bindViews();
        initViews();
    }

    private void bindViews() {
        String reminderStringOld = SettingsStore.getInstance().getBalanceReminder(settingKey);
        // Nothing stored yet: defaults are 09:00 and 19:00, both switched on (status 1), with an
        // amount of 5.
        if (TextUtils.isEmpty(reminderStringOld)) {
            reminderTime1 = new ReminderTime("09", "00", 1);
            reminderTime2 = new ReminderTime("19", "00", 1);
            remindAmount = 5;
        } else {
            reminderTime1 = new ReminderTime();
            reminderTime2 = new ReminderTime();
            // If parsing fails or a key is missing, fields set before the failure keep their
            // values and the rest stay at the no-arg defaults (null hour/minute, status 0), and
            // remindAmount stays 0.
            try {
                JSONObject json = new JSONObject(reminderStringOld);
                reminderTime1.setHour(json.getString("timeHour_one"));
                reminderTime1.setMinute(json.getString("timeMinute_one"));
                reminderTime1.setStatue(json.getInt("timeStatue_one"));

                reminderTime2.setHour(json.getString("timeHour_two"));
                reminderTime2.setMinute(json.getString("timeMinute_two"));
                reminderTime2.setStatue(json.getInt("timeStatue_two"));
                remindAmount = json.getInt("reMoney");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        setTitle(R.string.balance_reminder_settings);
        timerLayout1 = (RelativeLayout) findViewById(R.id.timer1);
        timerLayout2 = (RelativeLayout) findViewById(R.id.timer2);
        alarmTimeText1 = (TextView) findViewById(R.id.tv_alarm_time1);
        alarmTimeText2 = (TextView) findViewById(R.id.tv_alarm_time2);
        editAmountIcon = (ImageView) findViewById(R.id.edit_amount);
        amountText = (TextView) findViewById(R.id.tv_amount);
        alarmSwitch1 = (NoTextSwitch) findViewById(R.id.sw_alarm_acvited1);
        alarmSwitch2 = (NoTextSwitch) findViewById(R.id.sw_alarm_acvited2);

        timerLayout1.setOnClickListener(this);
        timerLayout2.setOnClickListener(this);
        editAmountIcon.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        alarmSwitch1.setOnCheckedChangeListener(this);
        alarmSwitch2.setOnCheckedChangeListener(this);

        // The "HH:MM" text shown here is also what onClick passes to the selector as
        // "currentTime", which splits it on ':'.
        alarmTimeText1.setText(reminderTime1.getHour() + ":" + reminderTime1.getMinute());
        alarmTimeText2.setText(reminderTime2.getHour() + ":" + reminderTime2.getMinute());

        amountText.setText(remindAmount + getString(R.string.yuan));

        // onCheckedChanged is called directly so that status and highlight colours are applied
        // whether or not setChecked fires the listener; status 0 leaves the switch and colours as
        // laid out.
        if (reminderTime1.getStatue() == 1) {
            alarmSwitch1.setChecked(true);
            onCheckedChanged(alarmSwitch1, true);
        }
        if (reminderTime2.getStatue() == 1) {
            alarmSwitch2.setChecked(true);
            onCheckedChanged(alarmSwitch2, true);
        }
    }

    private void sendSettings() {
        // Six bytes hold hour, minute and status for reminder one, then the same for reminder two.
        // For example, 09:00 on and 19:30 off give {9,0,1,19,30,0}. The amount travels separately
        // in BalanceInfo.
        byte[] data = new byte[6];
        data[0] = (byte) Integer.parseInt(reminderTime1.getHour());
        data[1] = (byte) Integer.parseInt(reminderTime1.getMinute());
        data[2] = (byte) reminderTime1.getStatue();
        data[3] = (byte) Integer.parseInt(reminderTime2.getHour());
        data[4] = (byte) Integer.parseInt(reminderTime2.getMinute());
        data[5] = (byte) reminderTime2.getStatue();
        BalanceInfo info = new BalanceInfo(data, remindAmount);
        BleCommands.getSender().sendBalanceReminder(info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timer1:
                Log.e("rd46", "timer1 clicked");
                // Request codes 1 and 2 tell onActivityResult which reminder the returned time
                // belongs to.
                Intent intent = new Intent(this, ActivityRemindTimeSelector.class);
                intent.putExtra("currentTime", alarmTimeText1.getText());
                startActivityForResult(intent, 1);
                break;
            case R.id.timer2:
                intent = new Intent(this, ActivityRemindTimeSelector.class);
                intent.putExtra("currentTime", alarmTimeText2.getText());
                startActivityForResult(intent, 2);
                break;
            case R.id.edit_amount:
                // Opens the number picker with tag 21 and the current amount; the chosen value
                // comes back through onGoalSelected.
                SetGoalFragment.show(this, 21, remindAmount);
                break;
            case R.id.tv_save:
                // The dialog is created once and reused on later saves. Outside touches don't
                // dismiss it, so it stays up until event 327 arrives.
                if (waitDialog == null) {
                    waitDialog = new LoadingDialog(this);
                    waitDialog.setCanceledOnTouchOutside(false);
                    waitDialog.setMessage(getString(R.string.please_wait));
                }
                waitDialog.show();
                // Nothing is written locally here; saveSettings runs only after the device reports
                // success.
                sendSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_alarm_acvited1:
                if (isChecked) {
                    // The status set here is what both sendSettings and saveSettings write out, so
                    // the switch is the only editor of it after loading.
                    reminderTime1.setStatue(1);
                    alarmTimeText1.setTextColor(ContextCompat.getColor(this, R.color.table_light));
                    timerLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.main_item_bg_66));
                } else {
                    reminderTime1.setStatue(0);
                    alarmTimeText1.setTextColor(getResources().getColor(R.color.main_item_f4));
                    // A colour of 0 is fully transparent, which removes the highlight.
                    timerLayout1.setBackgroundColor(0);
                }
                break;
            case R.id.sw_alarm_acvited2:
                if (isChecked) {
                    reminderTime2.setStatue(1);
                    alarmTimeText2.setTextColor(getResources().getColor(R.color.table_light));
                    timerLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.main_item_bg_66));
                } else {
                    reminderTime2.setStatue(0);
                    alarmTimeText2.setTextColor(getResources().getColor(R.color.main_item_f4));
                    timerLayout2.setBackgroundColor(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        // 327: result of the settings sent by sendSettings()
        if (msg.what == 327) {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            // arg1 of 1 saves and closes the screen. Any other value keeps the screen open with
            // the edits intact, so the user can press save again.
            if (msg.arg1 == 1) {
                ToastUtil.showToast(this, R.string.setting_succeed);
                saveSettings();
                finish();
            } else {
                ToastUtil.showToast(this, R.string.setting_failed);
            }
        }
    }

    private void saveSettings() {
        // Keys must match the ones bindViews reads, or saved settings won't load back.
        JSONObject json = new JSONObject();
        try {
            json.put("timeHour_one", reminderTime1.getHour());
            json.put("timeMinute_one", reminderTime1.getMinute());
            json.put("timeStatue_one", reminderTime1.getStatue());
            json.put("timeHour_two", reminderTime2.getHour());
            json.put("timeMinute_two", reminderTime2.getMinute());
            json.put("timeStatue_two", reminderTime2.getStatue());
            json.put("reMoney", remindAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SettingsStore.getInstance().setBalanceReminder(settingKey, json.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is the code ActivityRemindTimeSelector sets on confirm; any other result, such as a
        // cancel, leaves both reminders unchanged.
        if (resultCode == 3) {
            // The text "HH:MM" splits into hour and minute, e.g. "07:45" gives "07" and "45".
            String[] time = data.getStringExtra("ReminderTime").split(":");
            if (requestCode == 1) {
                alarmTimeText1.setText(data.getStringExtra("ReminderTime"));
                reminderTime1.setHour(time[0]);
                reminderTime1.setMinute(time[1]);
            } else if (requestCode == 2) {
                alarmTimeText2.setText(data.getStringExtra("ReminderTime"));
                reminderTime2.setHour(time[0]);
                reminderTime2.setMinute(time[1]);
            }
        }
    }

    @Override
    public void onGoalSelected(String numStr, int tag) {
        amountText.setText(numStr + getString(R.string.yuan));
        // The label shows the raw string, while the stored amount is its parsed int.
        remindAmount = Integer.parseInt(numStr);
    }
}
