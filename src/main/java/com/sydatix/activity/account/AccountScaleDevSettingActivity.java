/*
 * Settings screen for the scale device. It shows an auto-mode switch that mirrors the scale mode
 * stored in BleSettings, the firmware version or an upgrade marker, and the last sync time from
 * the "SCALE" device session. Clicks and switch changes go to separate listener classes. The
 * outcome returns as events: 145 shows success, and 146 flips the stored mode back and
 * resynchronizes the switch. bindViews runs on every resume so the version and sync text stay
 * current.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BaseActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.util.TimeFormatUtil;

import java.util.Calendar;

public class AccountScaleDevSettingActivity extends BaseActivity {

	Switch autoSwitch;
	TextView versionText;
    TextView syncTimeText;
    TextView unreadIndicator;

    LoadingDialog progressDialog2;

    boolean updatePending = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account__device_scale_info);
		setTitle(getString(R.string.dev_scale_name));
        progressDialog2 = new LoadingDialog(this);

		findViewById(R.id.ll_removedev).setOnClickListener(new ScaleDevSettingClickListener(this));
		findViewById(R.id.rl_deviceinfo_update).setOnClickListener(new ScaleDevUpdateListener(this));
		autoSwitch = (Switch) findViewById(R.id.sw_auto);

		//按照蓝牙设置里的存储，切换按钮处于正确状态
        if (BleSettings.getInstance().getScaleMode() == 0) {
            autoSwitch.setChecked(true);
        } else {
            autoSwitch.setChecked(false);
        }

		// The listener is attached after the initial setChecked, so setting the starting state
		// does not trigger it.
		autoSwitch.setOnCheckedChangeListener(new ScaleDevCheckedListener(this));
        versionText = (TextView) findViewById(R.id.tv_version);
        unreadIndicator = (TextView) findViewById(R.id.iv_unread);
        syncTimeText = (TextView) findViewById(R.id.tv_deviceinfo_synctime);
	}


	@Override
	public void onEventMainThread(EventMessage event) {
		super.onEventMainThread(event);
		// Both events close the loading dialog; only 146 changes state.
		if(event.what == 145){
			progressDialog2.dismiss();
			Toast.makeText(this, R.string.setting_succeed, Toast.LENGTH_SHORT).show();
		}else if(event.what == 146){
			progressDialog2.dismiss();
            updatePending = true;
            Toast.makeText(this, R.string.setting_failed, Toast.LENGTH_SHORT).show();

            // On failure the stored mode toggles between 0 and 1, and the switch is reset to
            // match. setChecked notifies the checked-change listener when the state changes, so
            // that listener runs again here.
            if(BleSettings.getInstance().getScaleMode() == 0){
                BleSettings.getInstance().setScaleMode(1);
            }else BleSettings.getInstance().setScaleMode(0);

            if (BleSettings.getInstance().getScaleMode() == 0) {
                autoSwitch.setChecked(true);
            } else {
                autoSwitch.setChecked(false);
            }
		}
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bindViews();
	}


	public void bindViews() {

		// info is null when the session has no DeviceInfo2 attribute; then the version text is
		// shown but left unchanged.
		DeviceInfo2 info = DeviceRegistry.getInstance().getSession("SCALE").getAttribute(DeviceInfo2.class);

        if(info != null && info.isUpgradeNeeded()){
            unreadIndicator.setVisibility(View.VISIBLE);
            versionText.setVisibility(View.GONE);
        }else{
            unreadIndicator.setVisibility(View.GONE);
            versionText.setVisibility(View.VISIBLE);
            if(info != null)
                versionText.setText(info.getVersionString());
        }

        DeviceRegistry.DeviceSession device = DeviceRegistry.getInstance().getSession("SCALE");
        // Mode 0 shows the session timestamp as today's sync time; any other mode shows the
        // disconnect text.
        if(device.getMode() == 0) {
            Calendar cal = DateUtils.calendarOf(device.getTimestamp());

			String timeFormat = "";

            // A 12/24 setting of 0 builds the hour from splitAmPm's second element; otherwise both
            // hour and minute are zero-padded, so 14:05 shows as "14:05".
            if(SettingController.getInstance().getSetting(App.currentUserId()).get12OR24() == 0){
				timeFormat =  TimeFormatUtil.splitAmPm(cal.get(Calendar.HOUR_OF_DAY))[1] + ":" + TimeFormatUtil.padToTwoChars(cal.get(Calendar.MINUTE)+ (cal.get(Calendar.AM_PM) == 0? "": ""));
            }else{
				timeFormat =  TimeFormatUtil.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + TimeFormatUtil.padTwoDigits(cal.get(Calendar.MINUTE));
            }
            syncTimeText.setText(getString(R.string.synced_today) + timeFormat);
        }else{
            syncTimeText.setText(getString(R.string.disconnect));
        }
	}

}
