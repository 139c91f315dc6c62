/*
 * Edits one reminder's settings (vibration count, bright flag, vibration flag) inside the user's
 * SettingEntity; the "setting_id" extra picks the reminder. bindViews loads that type's JSON into
 * the controls. The right title-bar button runs saveSetting, which writes a new JSON into the
 * entity and, when the device is connected, sends the whole device config over BLE while a loading
 * dialog shows. Events finish the cycle: success stamps an update time, saves locally, uploads and
 * closes; failure only shows a toast.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.K1ConnectionCheck;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.network.hessian.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyActivity extends LegacyActivity {
	TextView titleText;
	TextView progressText;
	SeekBar vibrationSeekBar;
	private CheckBox brightCheck;
	private CheckBox vibrateCheck;
	LoadingDialog progressDialog3;
	private SettingEntity setting;
	/**
	 * Defaults to 1 and is replaced from the intent in bindViews; saveSetting writes back under
	 * the same type.
	 */
	private int settingId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_callnotify);
		progressDialog3 = new LoadingDialog(this);
		progressText = (TextView) findViewById(R.id.tv_callnoti_progress);
		titleText = (TextView) findViewById(R.id.settting_name);
		vibrationSeekBar = (SeekBar) findViewById(R.id.seek_vibration);
		vibrationSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		brightCheck = (CheckBox) findViewById(R.id.check_bright);
		vibrateCheck = (CheckBox) findViewById(R.id.check_vibrate);
		// The layout's own save button is hidden, so saving goes only through the right title-bar
		// button.
		findViewById(R.id.save).setVisibility(View.GONE);
		bindViews();
		showRightButton();
		setRightButtonImage(R.drawable.units_icon_ok);
	}

	@Override
	protected void onRightButtonClick() {
		saveSetting();
	}

	/**
	 * 绑定数据
	 */
	private void bindViews() {
		// A missing extra falls back to 1.
		settingId = getIntent().getIntExtra("setting_id", 1);
		String title = "";
		setting = SettingController.getInstance().getSetting(App.currentUserId());
		JSONObject json = null;
		// Ids outside 1 to 5 leave the title empty and json null.
		switch (settingId) {
		case 1:
			title = getResources().getString(R.string.alarms_reminder);
			json = setting.getConfigForType(1);
			break;
		case 2:
			title = getResources().getString(R.string.idle_reminder);
			// For the idle reminder the rell layout is hidden.
			findViewById(R.id.rell).setVisibility(View.GONE);
			json = setting.getConfigForType(2);
			break;
		case 3:
			title = getResources().getString(R.string.call_notifications);
			json = setting.getConfigForType(3);
			break;
		case 4:
			title = getResources().getString(R.string.sms_notification);
			json = setting.getConfigForType(4);
			break;
		case 5:
			title = getResources().getString(R.string.low_battery_notification);
			json = setting.getConfigForType(5);
			break;
		}
		setTitle(title);
		titleText.setText(title);
		try {
			// A missing key throws at the first failed read and skips the remaining controls,
			// leaving them at their layout defaults.
			vibrationSeekBar.setProgress(json.getInt("vib_times"));
			brightCheck.setChecked(json.getInt("bright") == 1 ? true : false);
			vibrateCheck.setChecked(json.getInt("vibration") == 1 ? true : false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEventMainThread(EventMessage msg) {
		// Both outcomes require a payload that parses to 103; 109 shows the success toast and 118
		// the failure toast.
		if (msg.what == 109 && Integer.parseInt(msg.obj.toString()) == 103) {
			progressDialog3.dismiss();
			Toast.makeText(NotifyActivity.this, R.string.setting_succeed, Toast.LENGTH_SHORT).show();
			setting.setConfiguraTionUpdateTime(DateUtils.currentMillis());
			SettingController.getInstance().saveSetting(setting);
			ServerApi.uploadBandSetting(this, setting.getConfiguration());
			finish();
		} else if (msg.what == 118 && Integer.parseInt(msg.obj.toString()) == 103) {
			progressDialog3.dismiss();
			Toast.makeText(NotifyActivity.this, R.string.setting_failed, Toast.LENGTH_SHORT).show();
		} else if (msg.what == "updateUserInfo".hashCode()) {
			Log.d("jdoe", "event=" + msg);
			if (msg.arg1 == 0) {
				try {
					long timeLastUpdate = new JSONObject(msg.obj.toString()).getLong("timeLastUpdate");
					// Only with arg1 0 is the server's timeLastUpdate copied into the entity; it
					// is not saved here.
					setting.setConfiguraTionUpdateTime(timeLastUpdate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void saveSetting() {
		JSONObject json = new JSONObject();
		try {
			// The count comes from the text in progressText rather than the seek bar, so that text
			// must hold a plain integer.
			json.put("vib_times", Integer.parseInt(progressText.getText().toString()));
			json.put("bright", brightCheck.isChecked() ? 1 : 0);
			json.put("vibration", vibrateCheck.isChecked() ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The entity changes before the connection check, so even when disconnected the in-memory
		// setting holds the new values; it is saved only when the success event arrives.
		setting.setConfigForType(settingId, json);

		// 判断蓝牙是否连接成功
		if (K1ConnectionCheck.isK1Connected()) {
			progressDialog3.show();
			// Sends the config struct for the whole entity, not just this reminder type.
			BleManager.getInstance().getCommandSender().sendDeviceConfig(setting.getSendSend_Hand_Config_Struct());
		} else {
			Toast.makeText(NotifyActivity.this, "Bluetooth has been disconnected, setting failure", Toast.LENGTH_SHORT).show();
		}

	}
}
