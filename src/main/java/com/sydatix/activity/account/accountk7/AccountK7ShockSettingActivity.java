/*
 * Edits vibration and screen-wake options for six alarm slots and sends them to a connected K7
 * device. Each slot has a mode made from two check boxes and a level taken from a seek bar, stored
 * as a 12-entry JSON array on the current user's K7 setting. onCreate runs loadSettings before
 * initViews, so the views start from the stored pairs. The check mark button and the sync button
 * both call bindViews, which reads the views back, updates the setting and sends a device-setting
 * packet when connected. The setting is saved and the screen closed only in onMessage, after a
 * reply with arg1 == 1.
 */
package com.sydatix.activity.account.accountk7;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.entity.k7.K7_SendDevSettingStruct;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.K7SettingController;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.util.DrawableHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountK7ShockSettingActivity extends BeaconActivity implements View
        .OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private K7SettingEntity setting;
    /**
     * A flat array of mode, level pairs: index 2n is slot n's mode and 2n + 1 its level, 12
     * entries for six slots.
     */
    private JSONArray settingArray;
    /**
     * Each slot has a bright-screen box and a vibration box; getShockMode turns the pair into that
     * slot's mode number.
     */
    private CheckBox brightScreenCb0, shockCb0, brightScreenCb1, shockCb1, brightScreenCb2,
            shockCb2, brightScreenCb3, shockCb3, brightScreenCb4, shockCb4, brightScreenCb5,
            shockCb5;
    /**
     * Number labels mirroring each seek bar's progress.
     */
    private TextView timeText0, timeText1, timeText2, timeText3, timeText4, timeText5;
    private SeekBar levelSeekBar0, levelSeekBar1, levelSeekBar2, levelSeekBar3, levelSeekBar4,
            levelSeekBar5;
    private TextView shockTimeText0, shockTimeText1, shockTimeText2, shockTimeText3,
            shockTimeText4, shockTimeText5;
    /**
     * Together with the shock-time text and the seek bar, these make up the row that is hidden
     * whenever that slot's vibration box is unchecked.
     */
    private LinearLayout timeLayout0, timeLayout1, timeLayout2, timeLayout3, timeLayout4,
            timeLayout5;
    /**
     * Working copies of the pairs. They stay 0 when nothing is stored, and readValuesFromViews
     * overwrites them before each send.
     */
    private int alarm0Mode, alarm0Level, alarm1Mode, alarm1Level,
            alarm2Mode, alarm2Level, alarm3Mode, alarm3Level,
            alarm4Mode, alarm4Level, alarm5Mode, alarm5Level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k7_shock_setting);
        // Must run before initViews, which sets the seek bars and check boxes from these fields.
        loadSettings();
        initViews();
        setTitle(getString(R.string.vibration_setting));

        showRightImageButton();
        setRightImageIcon(R.drawable.units_icon_ok);
    }

    @Override
    protected void onRightImageClick() {
        // Takes the same path as the sync button in onSingleClick.
        bindViews();
    }

    /**
     * Reads every slot back from the views, rebuilds settingArray, and sends the packet only when
     * a device is connected.
     */
    private void bindViews() {

//        st1-st0: 00:不周期性提醒 01:仅周期性提醒 10:仅周期性亮屏 11:周期性提醒并亮屏
//        st3-st2: 00:不周期性提醒 01:仅周期性提醒 10:仅周期性亮屏 11:周期性提醒并亮屏
//        st5-st4: 00:不周期性提醒 01:仅周期性提醒 10:仅周期性亮屏 11:周期性提醒并亮屏
//        st7-st6: 00:不周期性提醒 01:仅周期性提醒 10:仅周期性亮屏 11:周期性提醒并亮屏
//        st9-st8: 00:不周期性提醒 01:仅周期性提醒 10:仅周期性亮屏 11:周期性提醒并亮屏
//        11111111:不设定的提醒

        readValuesFromViews();
        // Rebuilt from scratch each time, in slot order 0 to 5, matching the layout loadSettings
        // reads.
        settingArray = new JSONArray();
        settingArray.put(alarm0Mode);
        settingArray.put(alarm0Level);
        settingArray.put(alarm1Mode);
        settingArray.put(alarm1Level);
        settingArray.put(alarm2Mode);
        settingArray.put(alarm2Level);
        settingArray.put(alarm3Mode);
        settingArray.put(alarm3Level);
        settingArray.put(alarm4Mode);
        settingArray.put(alarm4Level);
        settingArray.put(alarm5Mode);
        settingArray.put(alarm5Level);
        // When disconnected, nothing is stored or sent, and the entity keeps its old shock string.
        if (DeviceManager.getInstance().getProxy().isConnected()) {
            // Fetches the setting only if the field is null at this point.
            if (setting == null) {
                setting = K7SettingController.getInstance().getK7Setting(App.currentUserId());
            }
            // The new string is placed on the in-memory entity now, but it is persisted only when
            // onMessage sees a success reply.
            setting.setShockSetting(settingArray.toString());
            // One 0xFF byte, then eight mode, level pairs in device order: slot 2, slot 3, slot 0,
            // slot 1, an unset pair, slot 5, and two unset pairs. Slot 4 is kept in the JSON
            // array, but its values are not in the packet. The byte cast keeps each int's low 8
            // bits. Example: slot 2 with mode 3 and level 5 puts 3 and 5 in the packet's second
            // and third bytes.
            DeviceManager.getInstance().getProxy().getCommands().sendDevSetting(new K7_SendDevSettingStruct(
                    (byte) 0xFF,
                    (byte) alarm2Mode, (byte) alarm2Level,
                    (byte) alarm3Mode, (byte) alarm3Level,
                    (byte) alarm0Mode, (byte) alarm0Level,
                    (byte) alarm1Mode, (byte) alarm1Level,
                    (byte) 0xFF, (byte) 0xff,
                    (byte) alarm5Mode, (byte) alarm5Level,
                    (byte) 0xFF, (byte) 0xFF,
                    (byte) 0xFF, (byte) 0xFF));
            // Shown as soon as the send call returns; the device's answer arrives later through
            // onMessage.
            Toast.makeText(this, getResources().getString(R.string.data_is_sync_wait), Toast.LENGTH_SHORT).show();

            } else {
            Toast.makeText(this, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Levels come straight from seek bar progress and modes from getShockMode, even for slots
     * whose row is hidden.
     */
    private void readValuesFromViews() {
        alarm0Level = levelSeekBar0.getProgress();
        alarm0Mode = getShockMode(brightScreenCb0, shockCb0);
        alarm1Level = levelSeekBar1.getProgress();
        alarm1Mode = getShockMode(brightScreenCb1, shockCb1);
        alarm2Level = levelSeekBar2.getProgress();
        alarm2Mode = getShockMode(brightScreenCb2, shockCb2);
        alarm3Level = levelSeekBar3.getProgress();
        alarm3Mode = getShockMode(brightScreenCb3, shockCb3);
        alarm4Level = levelSeekBar4.getProgress();
        alarm4Mode = getShockMode(brightScreenCb4, shockCb4);
        alarm5Level = levelSeekBar5.getProgress();
        alarm5Mode = getShockMode(brightScreenCb5, shockCb5);

    }

//    返回 0 都不选, 1 只震动, 2 只亮屏, 3 震动并亮屏
    public int getShockMode(CheckBox brightScreenCb, CheckBox shockCb) {
        // The four branches cover every combination of the two boxes, so the -1 start value is
        // never returned. Example: bright-screen unchecked and vibration checked gives 1.
        int result = -1;
        if (!brightScreenCb.isChecked() && !shockCb.isChecked()) {
            result = 0;
        } else if (!brightScreenCb.isChecked() && shockCb.isChecked()) {
            result = 1;
        } else if (brightScreenCb.isChecked() && !shockCb.isChecked()) {
            result = 2;
        } else if (shockCb.isChecked() && brightScreenCb.isChecked()) {
            result = 3;
        }
        return result;
    }

    private void loadSettings() {
        setting = K7SettingController.getInstance().getK7Setting(App.currentUserId());

        settingArray = setting.getShockSetting();

        // An empty array leaves every field at its default 0, so all slots start with mode 0 and
        // level 0.
        if (settingArray.length() != 0) {
            // getInt throws at the first missing or non-number entry. Fields read before it keep
            // their values and the rest stay 0. Example: an 8-entry array fills slots 0 to 3 and
            // leaves slots 4 and 5 at 0.
            try {
                alarm0Mode = settingArray.getInt(0);
                alarm0Level = settingArray.getInt(1);
                alarm1Mode = settingArray.getInt(2);
                alarm1Level = settingArray.getInt(3);
                alarm2Mode = settingArray.getInt(4);
                alarm2Level = settingArray.getInt(5);
                alarm3Mode = settingArray.getInt(6);
                alarm3Level = settingArray.getInt(7);
                alarm4Mode = settingArray.getInt(8);
                alarm4Level = settingArray.getInt(9);
                alarm5Mode = settingArray.getInt(10);
                alarm5Level = settingArray.getInt(11);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSingleClick(View view) {
        // Only the sync button is handled here.
        switch (view.getId()) {
            case R.id.btn_sync_to_watch:
                bindViews();
                break;
            default:
                break;
        }
    }

    /**
     * The annotation only affects lint's API-level checks on the calls below; it adds no check at
     * run time.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initViews() {
        //实例化
        brightScreenCb0 = (CheckBox) findViewById(R.id.alarm_bright_screen_cb);
        brightScreenCb1 = (CheckBox) findViewById(R.id.alarm_bright_screen1_cb);
        brightScreenCb2 = (CheckBox) findViewById(R.id.alarm_bright_screen2_cb);
        brightScreenCb3 = (CheckBox) findViewById(R.id.alarm_bright_screen3_cb);
        brightScreenCb4 = (CheckBox) findViewById(R.id.alarm_bright_screen4_cb);
        brightScreenCb5 = (CheckBox) findViewById(R.id.alarm_bright_screen5_cb);
//        设置背景图片
        brightScreenCb0.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        brightScreenCb1.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        brightScreenCb2.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        brightScreenCb3.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        brightScreenCb4.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        brightScreenCb5.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
//        设置监听
        brightScreenCb0.setOnCheckedChangeListener(this);
        brightScreenCb1.setOnCheckedChangeListener(this);
        brightScreenCb2.setOnCheckedChangeListener(this);
        brightScreenCb3.setOnCheckedChangeListener(this);
        brightScreenCb4.setOnCheckedChangeListener(this);
        brightScreenCb5.setOnCheckedChangeListener(this);

        // A vibration box's state also decides whether that slot's level row is shown.
        shockCb0 = (CheckBox) findViewById(R.id.alarm_shock_cb);
        shockCb1 = (CheckBox) findViewById(R.id.alarm_shock1_cb);
        shockCb2 = (CheckBox) findViewById(R.id.alarm_shock2_cb);
        shockCb3 = (CheckBox) findViewById(R.id.alarm_shock3_cb);
        shockCb4 = (CheckBox) findViewById(R.id.alarm_shock4_cb);
        shockCb5 = (CheckBox) findViewById(R.id.alarm_shock5_cb);
        shockCb0.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        shockCb1.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        shockCb2.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        shockCb3.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        shockCb4.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));
        shockCb5.setBackground(DrawableHelper.getDrawable(this, R.drawable.shock_setting_btn));

        shockCb0.setOnCheckedChangeListener(this);
        shockCb1.setOnCheckedChangeListener(this);
        shockCb2.setOnCheckedChangeListener(this);
        shockCb3.setOnCheckedChangeListener(this);
        shockCb4.setOnCheckedChangeListener(this);
        shockCb5.setOnCheckedChangeListener(this);
        //        获取震动强度滑动条
        levelSeekBar0 = (SeekBar) findViewById(R.id.alarm_sb);
        levelSeekBar1 = (SeekBar) findViewById(R.id.alarm1_sb);
        levelSeekBar2 = (SeekBar) findViewById(R.id.alarm2_sb);
        levelSeekBar3 = (SeekBar) findViewById(R.id.alarm3_sb);
        levelSeekBar4 = (SeekBar) findViewById(R.id.alarm4_sb);
        levelSeekBar5 = (SeekBar) findViewById(R.id.alarm5_sb);
//        设置滑动条样式
        levelSeekBar0.setProgressDrawable(DrawableHelper.getDrawable(this, R.drawable.shock_settting_bar));
        levelSeekBar1.setProgressDrawable(DrawableHelper.getDrawable(this, R.drawable.shock_settting_bar));
        levelSeekBar2.setProgressDrawable(DrawableHelper.getDrawable(this, R.drawable.shock_settting_bar));
        levelSeekBar3.setProgressDrawable(DrawableHelper.getDrawable(this, R.drawable.shock_settting_bar));
        levelSeekBar4.setProgressDrawable(DrawableHelper.getDrawable(this, R.drawable.shock_settting_bar));
        levelSeekBar5.setProgressDrawable(DrawableHelper.getDrawable(this, R.drawable.shock_settting_bar));
//        设置当前进度
        levelSeekBar0.setProgress(alarm0Level);
        levelSeekBar1.setProgress(alarm1Level);
        levelSeekBar2.setProgress(alarm2Level);
        levelSeekBar3.setProgress(alarm3Level);
        levelSeekBar4.setProgress(alarm4Level);
        levelSeekBar5.setProgress(alarm5Level);
//        设置监听
        levelSeekBar0.setOnSeekBarChangeListener(this);
        levelSeekBar1.setOnSeekBarChangeListener(this);
        levelSeekBar2.setOnSeekBarChangeListener(this);
        levelSeekBar3.setOnSeekBarChangeListener(this);
        levelSeekBar4.setOnSeekBarChangeListener(this);
        levelSeekBar5.setOnSeekBarChangeListener(this);
        timeText0 = (TextView) findViewById(R.id.alarm_time_tv);
        timeText1 = (TextView) findViewById(R.id.alarm_time1_tv);
        timeText2 = (TextView) findViewById(R.id.alarm_time2_tv);
        timeText3 = (TextView) findViewById(R.id.alarm_time3_tv);
        timeText4 = (TextView) findViewById(R.id.alarm_time4_tv);
        timeText5 = (TextView) findViewById(R.id.alarm_time5_tv);
//        设置时间
        timeText0.setText(String.valueOf(levelSeekBar0.getProgress()));
        timeText1.setText(String.valueOf(levelSeekBar1.getProgress()));
        timeText2.setText(String.valueOf(levelSeekBar2.getProgress()));
        timeText3.setText(String.valueOf(levelSeekBar3.getProgress()));
        timeText4.setText(String.valueOf(levelSeekBar4.getProgress()));
        timeText5.setText(String.valueOf(levelSeekBar5.getProgress()));
//        设置震动时间
        shockTimeText0 = (TextView) findViewById(R.id.alarm_shock_time_tv);
        shockTimeText1 = (TextView) findViewById(R.id.alarm_shock_time1_tv);
        shockTimeText2 = (TextView) findViewById(R.id.alarm_shock_time2_tv);
        shockTimeText3 = (TextView) findViewById(R.id.alarm_shock_time3_tv);
        shockTimeText4 = (TextView) findViewById(R.id.alarm_shock_time4_tv);
        shockTimeText5 = (TextView) findViewById(R.id.alarm_shock_time5_tv);
        timeLayout0 = (LinearLayout) findViewById(R.id.alarm_time_ll);
        timeLayout1 = (LinearLayout) findViewById(R.id.alarm_time1_ll);
        timeLayout2 = (LinearLayout) findViewById(R.id.alarm_time2_ll);
        timeLayout3 = (LinearLayout) findViewById(R.id.alarm_time3_ll);
        timeLayout4 = (LinearLayout) findViewById(R.id.alarm_time4_ll);
        timeLayout5 = (LinearLayout) findViewById(R.id.alarm_time5_ll);
//        初始化闹钟模式
        if (alarm0Mode == 0) {
            // Mode setup comes after every view is found, because setChecked calls
            // onCheckedChanged on a change, and that uses the shock-time texts and time layouts.
            // Boxes are only ever unchecked here: mode 0 unchecks both, mode 1 the bright-screen
            // box, and mode 2 the vibration box. Mode 3 or any other value keeps the layout's
            // initial states.
            brightScreenCb0.setChecked(false);
            shockCb0.setChecked(false);
        } else if (alarm0Mode == 1) {
            brightScreenCb0.setChecked(false);
        } else if (alarm0Mode == 2) {
            shockCb0.setChecked(false);
            // The explicit hide covers a vibration box that was already unchecked, where
            // setChecked(false) fires no callback and so would not hide the row.
            setAlarmRowVisible(false, shockTimeText0, timeLayout0, levelSeekBar0);
        }

        // Slots 1 to 5 repeat the same rules with their own views.
        if (alarm1Mode == 0) {
            brightScreenCb1.setChecked(false);
            shockCb1.setChecked(false);
        } else if (alarm1Mode == 1) {
            brightScreenCb1.setChecked(false);
        } else if (alarm1Mode == 2) {
            shockCb1.setChecked(false);
            setAlarmRowVisible(false, shockTimeText1, timeLayout1, levelSeekBar1);
        }

        if (alarm2Mode == 0) {
            brightScreenCb2.setChecked(false);
            shockCb2.setChecked(false);
        } else if (alarm2Mode == 1) {
            brightScreenCb2.setChecked(false);
        } else if (alarm2Mode == 2) {
            shockCb2.setChecked(false);
            setAlarmRowVisible(false, shockTimeText2, timeLayout2, levelSeekBar2);
        }

        if (alarm3Mode == 0) {
            brightScreenCb3.setChecked(false);
            shockCb3.setChecked(false);
        } else if (alarm3Mode == 1) {
            brightScreenCb3.setChecked(false);
        } else if (alarm3Mode == 2) {
            shockCb3.setChecked(false);
            setAlarmRowVisible(false, shockTimeText3, timeLayout3, levelSeekBar3);
        }

        if (alarm4Mode == 0) {
            brightScreenCb4.setChecked(false);
            shockCb4.setChecked(false);
        } else if (alarm4Mode == 1) {
            brightScreenCb4.setChecked(false);
        } else if (alarm4Mode == 2) {
            shockCb4.setChecked(false);
            setAlarmRowVisible(false, shockTimeText4, timeLayout4, levelSeekBar4);
        }

        if (alarm5Mode == 0) {
            brightScreenCb5.setChecked(false);
            shockCb5.setChecked(false);
        } else if (alarm5Mode == 1) {
            brightScreenCb5.setChecked(false);
        } else if (alarm5Mode == 2) {
            shockCb5.setChecked(false);
            setAlarmRowVisible(false, shockTimeText5, timeLayout5, levelSeekBar5);
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Matched by the hash code of a fixed name, so the sender must use the same string's
        // hashCode. arg1 == 1 saves the setting edited in bindViews and closes the screen; any
        // other value only shows a failure toast.
        if (msg.what == "RCVD_DEV_SET_k7".hashCode()) {
            if (msg.arg1 == 1) {
                Toast.makeText(this, R.string.setting_watch_face_success, Toast.LENGTH_SHORT).show();
                K7SettingController.getInstance().saveK7Setting(setting);
                finish();
            }else {
                Toast.makeText(this, R.string.setting_watch_face_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Bright-screen boxes only recolour their text. Vibration boxes also show or hide their
        // slot's level row, so the level controls are visible only while vibration is selected.
        switch (buttonView.getId()) {
            case R.id.alarm_bright_screen_cb:
                setCheckBoxTint(isChecked, brightScreenCb0);
                break;
            case R.id.alarm_shock_cb:
                setAlarmRowVisible(isChecked, shockTimeText0, timeLayout0, levelSeekBar0);
                setCheckBoxTint(isChecked, shockCb0);
                break;
            case R.id.alarm_bright_screen1_cb:
                setCheckBoxTint(isChecked, brightScreenCb1);
                break;
            case R.id.alarm_shock1_cb:
                setAlarmRowVisible(isChecked, shockTimeText1, timeLayout1, levelSeekBar1);
                setCheckBoxTint(isChecked, shockCb1);
                break;
            case R.id.alarm_bright_screen2_cb:
                setCheckBoxTint(isChecked, brightScreenCb2);
                break;
            case R.id.alarm_shock2_cb:
                setAlarmRowVisible(isChecked, shockTimeText2, timeLayout2, levelSeekBar2);
                setCheckBoxTint(isChecked, shockCb2);
                break;
            case R.id.alarm_bright_screen3_cb:
                setCheckBoxTint(isChecked, brightScreenCb3);
                break;
            case R.id.alarm_shock3_cb:
                setAlarmRowVisible(isChecked, shockTimeText3, timeLayout3, levelSeekBar3);
                setCheckBoxTint(isChecked, shockCb3);
                break;
            case R.id.alarm_bright_screen4_cb:
                setCheckBoxTint(isChecked, brightScreenCb4);
                break;
            case R.id.alarm_shock4_cb:
                setAlarmRowVisible(isChecked, shockTimeText4, timeLayout4, levelSeekBar4);
                setCheckBoxTint(isChecked, shockCb4);
                break;
            case R.id.alarm_bright_screen5_cb:
                setCheckBoxTint(isChecked, brightScreenCb5);
                break;
            case R.id.alarm_shock5_cb:
                setAlarmRowVisible(isChecked, shockTimeText5, timeLayout5, levelSeekBar5);
                setCheckBoxTint(isChecked, shockCb5);
                break;
            default:
                break;
        }
    }

    /**
     * Checked boxes take the theme colour from DrawableHelper; unchecked ones take the fixed
     * font_66 colour.
     */
    public void setCheckBoxTint(boolean isChecked, CheckBox brightScreenCb) {
        if (isChecked) {
            brightScreenCb.setTextColor(DrawableHelper.getThemeSkinColor(this));
        } else {
            brightScreenCb.setTextColor(getResources().getColor(R.color.font_66));
        }
    }

    /**
     * GONE also gives up the space of all three views, so the slot row collapses. The parameter
     * names carry a 1, but any slot's views may be passed.
     */
    public void setAlarmRowVisible(boolean isChecked, TextView shockTimeText1, LinearLayout
            timeLayout1, SeekBar levelSeekBar1) {
        if (isChecked) {
//          设置界面可见
            shockTimeText1.setVisibility(View.VISIBLE);
            timeLayout1.setVisibility(View.VISIBLE);
            levelSeekBar1.setVisibility(View.VISIBLE);
        } else {
            //          设置界面不可见
            shockTimeText1.setVisibility(View.GONE);
            timeLayout1.setVisibility(View.GONE);
            levelSeekBar1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for setProgress calls alike; each slot's label just mirrors the
        // progress value.
        switch (seekBar.getId()) {
            case R.id.alarm_sb:
                timeText0.setText(String.valueOf(progress));

                break;
            case R.id.alarm1_sb:
                timeText1.setText(String.valueOf(progress));

                break;
            case R.id.alarm2_sb:
                timeText2.setText(String.valueOf(progress));

                break;
            case R.id.alarm3_sb:
                timeText3.setText(String.valueOf(progress));

                break;
            case R.id.alarm4_sb:
                timeText4.setText(String.valueOf(progress));

                break;
            case R.id.alarm5_sb:
                timeText5.setText(String.valueOf(progress));

                break;
            default:
                break;
        }
    }

    /**
     * Required by the seek bar listener interface; nothing happens when a touch starts or stops.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
