/*
 * Lets the user pick a device type to pair, or skip pairing. In onCreate the cheng and sport rows
 * are hidden, and the K1 row is hidden unless its preference is on and no device content type is
 * stored. Visible rows check Bluetooth LE support or an existing binding, then start a pairing
 * activity with request code 1. A result code of 1 from that activity closes this screen with
 * result 2, first opening NewMainActivity when it was not launched from there. onMessage reacts to
 * the K7 pair-finish message by pushing setup commands and user info to the device.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.entity.k7.K7_SendUserInfo;

import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K7;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.activity.account.support.SupportWebActivity;
import com.sydatix.activity.bluetoothcheng.BluetoothSearchChengActivity;
import com.sydatix.activity.zxing.xmingactivity.K3StartPairActivity;
import com.sydatix.activity.zxing.xmingactivity.SportStartPairActivity;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.control.K7SettingController;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;

public class AddNewDEVActivity extends LegacyActivity implements View.OnClickListener{

	/**
	 * Read from the "isMainActivityStart" extra, defaulting to false. When false, the right skip
	 * button is shown, and both skipping and a successful pairing go on to NewMainActivity.
	 */
	boolean fromMainActivity = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_dev);
		setTitleBarColorRes(R.color.gray_38);
		fromMainActivity = getIntent().getBooleanExtra("isMainActivityStart",
				false);
		if (!fromMainActivity) {
			setRightButtonText(getString(R.string.jump));
			showRightButton();
		}
		findViewById(R.id.add_cheng).setOnClickListener(this);
		findViewById(R.id.add_k1).setOnClickListener(this);
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		boolean isEnableK1 = sharedPreferences.getBoolean(getString(R.string.pref_key_enable_k1), false);

		// The K1 row is hidden when BleSettings already has a content type for the "" key, or when
		// the K1 preference is off.
		if(!TextUtils.isEmpty(BleSettings.getInstance().getContentType("")) || !isEnableK1){
			findViewById(R.id.add_k1).setVisibility(View.GONE);
		}
		findViewById(R.id.add_k3).setOnClickListener(this);
		findViewById(R.id.tv_starWrist_shop).setOnClickListener(this);
		findViewById(R.id.add_sport).setOnClickListener(this);
		findViewById(R.id.add_cheng).setVisibility(View.GONE);
		findViewById(R.id.add_sport).setVisibility(View.GONE);
	}

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// Only acts when not launched from the main screen, matching onCreate, which shows this
		// button only in that case.
		if (!fromMainActivity) {
			UserInfo userInfo = UserInfoProxy.getInstance().findUserInfo(App.currentUserId());
			// devOwned becomes 6. The record is saved through both UserInfoProxy and App, then
			// sent to the server with the quiet update call before NewMainActivity opens.
			userInfo.setDevOwned(6);
			UserInfoProxy.getInstance().saveUserInfo(userInfo);
			App.getInstance2().saveUserInfo(userInfo);
			ServerApi.updateDevOwnedQuiet(this, userInfo.getDevOwned());
			Intent intent = new Intent(AddNewDEVActivity.this,
					NewMainActivity.class);
			startActivity(intent);
			setResult(2);
			finish();
		}

	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.add_cheng:
			// Without Bluetooth LE support a toast is shown and no pairing screen opens.
			if (!DeviceUtils.hasBluetoothLe()) {
				Toast.makeText(this, R.string.nonsupport_bluetooth_4_0,
						Toast.LENGTH_SHORT).show();
				break;
			}
			if(!TextUtils.isEmpty(BleSettings.getInstance().getContentType("SCALE")))
			{
				Toast.makeText(this, R.string.have_bang_dev, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, BluetoothSearchChengActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.add_sport:
			// A band counts as already bound if either BleSettings has a content type for "" or
			// the device proxy has a non-empty stored setting. Either case shows have_bang_dev and
			// stops.
			if(!TextUtils.isEmpty(BleSettings.getInstance().getContentType("")))
			{
				//有手环
				Toast.makeText(this, R.string.have_bang_dev, Toast.LENGTH_SHORT).show();
				break;
			}
			if(!TextUtils.isEmpty(DeviceManager.getInstance().getProxy().loadSetting()))
			{
				//有手环
				Toast.makeText(this, R.string.have_bang_dev, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent2 = new Intent(this, SportStartPairActivity.class);
			startActivityForResult(intent2, 1);
			break;
		case R.id.add_k1:

			if (!DeviceUtils.hasBluetoothLe()) {
				Toast.makeText(this, R.string.nonsupport_bluetooth_4_0,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The K1 path checks only for Bluetooth LE support, not for an existing binding.
			Intent intent1 = new Intent(this, DeviceKoneMappingGuide.class);
			startActivityForResult(intent1, 1);
			break;
		case R.id.add_k3:
			// Uses the same two already-bound checks as the sport row before starting K3 pairing.
			if(!TextUtils.isEmpty(BleSettings.getInstance().getContentType("")))
			{
				//有手环
				Toast.makeText(this, R.string.have_bang_dev, Toast.LENGTH_SHORT).show();
				break;
			}
			if(!TextUtils.isEmpty(DeviceManager.getInstance().getProxy().loadSetting()))
			{
				//有手环
				Toast.makeText(this, R.string.have_bang_dev, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent_k3 = new Intent(this, K3StartPairActivity.class);
			startActivityForResult(intent_k3, 1);
			break;
		case R.id.tv_starWrist_shop:
			Intent intentWeb = new Intent(this, SupportWebActivity.class);
			intentWeb.putExtra("title",getString(R.string.StarWrist_shop_title));
			intentWeb.putExtra("url",getString(R.string.support_url));

			startActivity(intentWeb);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used by every pairing launch above. Only result code 1 counts as
		// success; any other result leaves this screen open.
		if (requestCode == 1 && resultCode == 1) {
			if (!this.fromMainActivity) {
				startActivity(new Intent(this, NewMainActivity.class));
			}

			setResult(2);
			finish();
		}
	}

	@Override
	public void onMessage(Message event) {
		super.onMessage(event);
		// Messages are matched by the hash of their name string.
		if (event.what == "RCVD_dealPairFinish_k7".hashCode()) {
			Log.e("", "蓝牙配对成功22");
			Log.e("", "AddNewDEVActivity ble connected" + event);

			// If the SPORT session has no Battery_Info_Struct_K7 attribute yet, mode three is sent
			// first. Time sync, the sync command, mode two, user info and finally the stored
			// setting string for SPORT follow in that order.
			if(DeviceRegistry.getInstance().getSession("SPORT").getAttribute(Battery_Info_Struct_K7.class) == null)
				DeviceManager.getInstance().getProxy().getCommands().sendModeThree();
			DeviceManager.getInstance().getProxy().getCommands().syncTime();
			DeviceManager.getInstance().getProxy().getCommands().sendSyncCommand();

			Log.e("", "AddNewDEVActivity ble connected 2 go devinfo" + event);

			DeviceManager.getInstance().getProxy().getCommands().sendModeTwo();
			UserInfo userInfo = App.getCurrentUser();
			K7SettingEntity k7SettingEntity = K7SettingController.getInstance().getK7Setting(App.currentUserId());
			// Integer.valueOf throws NumberFormatException if the current user id is not numeric.
			// Height and weight are truncated to int, and the hand setting comes from the K7
			// settings under lrHand.
			K7_SendUserInfo info = new K7_SendUserInfo(Integer.valueOf(App.currentUserId()), userInfo.getSex(),
					userInfo.getAge(), (int) userInfo.getHeight(), (int) userInfo.getWeight(), k7SettingEntity.getSettingValue(K7SettingEntity.lrHand));
			DeviceManager.getInstance().getProxy().getCommands().sendUserInfo(info);
			DeviceRegistry.getInstance().sendCommand(DeviceManager.getInstance().getProxy().loadSetting(), "SPORT");

		}
	}
}
