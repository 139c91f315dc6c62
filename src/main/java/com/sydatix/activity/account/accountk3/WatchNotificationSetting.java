/*
 * Settings screen with three switches, for message notifications, alarm reminders and the low
 * alert, backed by the current user's K3SettingEntity. loadSettings copies the stored values into
 * working flags and keeps a second copy as the originals; the switches change only the working
 * flags. On back, if any flag differs and the watch is connected, the three values are sent to the
 * device and saved; otherwise a toast reports the disconnection and the changes are not saved. At
 * creation it also checks the notification listener and may show a dialog to enable it.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.activity.account.accountk3.util.ServiceChecks;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.NoTextSwitch;

public class WatchNotificationSetting extends LegacyActivity implements
		CompoundButton.OnCheckedChangeListener {

	private K3SettingEntity setting;
	/**
	 * 记录low alert开关状态
	 */
	private boolean lbAlert = true;
	/**
	 * 记录Alarms reminder开关状态
	 */
	private boolean alarmsReminder = true;
	/**
	 * 记录SMS,Email开关状态
	 */
	private boolean notification = true;

	private boolean originalLbAlert=true;
	private boolean originalAlarmsReminder=true;
	private boolean originalNotification=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_notification_setting);
		// Must run before bindViews, which sets the switches from the flags loaded here.
		loadSettings();
		bindViews();

		checkNotificationPermission();
	}

	/**
	 * 绑定界面控件
	 */
	private void bindViews() {
		setTitle(getResources().getString(R.string.notification_reminder));
		NoTextSwitch sbNotification = (NoTextSwitch) findViewById(R.id.sb_notification);
		NoTextSwitch sbLbAlert = (NoTextSwitch) findViewById(R.id.sb_lb_alert);
		NoTextSwitch sbAlarmsReminder = (NoTextSwitch) findViewById(R.id.sb_alarms_reminder);
		// Checked states are set before the listeners are attached, so setting them does not fire
		// onCheckedChanged.
		sbLbAlert.setChecked(lbAlert);

		sbAlarmsReminder.setChecked(alarmsReminder);

		sbNotification.setChecked(notification);
		sbNotification.setOnCheckedChangeListener(this);
		sbLbAlert.setOnCheckedChangeListener(this);
		sbAlarmsReminder.setOnCheckedChangeListener(this);
	}

	private void checkNotificationPermission(){
		// 其它类型的 Android 是不支持其它APP 通知的
		if (DeviceUtils.isJellyBeanMr2() && !ServiceChecks.isServiceRunning(
				App.getInstance2(),Notification_Collector.class.getName()) ){
			SettingsStore.getInstance().setNotificationType(-1);
		}
		// The listener-permission dialog takes precedence; at most one of the two dialogs is
		// shown.
		if (DeviceUtils.isJellyBeanMr2() && !ServiceChecks.isNotificationListenerEnabled()) {
			showNotificationListenerDialog();
		} else if (SettingsStore.getInstance().getNotificationType() != 2) {
			showNotificationServiceDialog();
		}
	}
	@Override
	public void onBackPressed() {

		if ((originalAlarmsReminder != alarmsReminder)
				|| (originalLbAlert != lbAlert)
				|| (originalNotification != notification)) {
			if (BleCommands.isConnected()) {
				// All three flags are sent together as 1/0 bytes, and the local setting is saved
				// only after this send.
				BleManager3.getInstance().getSender().sendDeviceSetting(new Send_Dev_Setting_Struct_K3((byte)-1,toByte(notification),toByte(alarmsReminder),toByte(lbAlert)));
				setting.putSettingValue(K3SettingEntity.ALARM, toByte(alarmsReminder));
				setting.putSettingValue(K3SettingEntity.LOW, toByte(lbAlert));
				setting.putSettingValue(K3SettingEntity.MESSAGE, toByte(notification));
				K3SettingController.getInstance().saveK3Setting(setting);
			} else {
				// When disconnected, the changes are not saved, and the screen still closes below.
				Toast.makeText(this, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		super.onEventMainThread(event);
		Log.d("liu", event.toString());
		if (event.what == "updateUserSetting".hashCode()) {
			if(event.arg1==0){
				Log.d("liu","11111111111111111111111111");
			}else {
				Log.d("liu","2222222222222222222222222222222");
			}
		}
	}

	private byte toByte(boolean value) {
		return (byte) (value ? 1 : 0);
	}

	private boolean isOn(int value) {
		// Any stored value other than 1 reads as off.
		return value == 1;
	}

	/**
	 * 设置参数
	 */
	private void loadSettings() {
		setting = K3SettingController.getInstance().getK3Setting(
				App.currentUserId());
		lbAlert = isOn(setting.getSettingValue(K3SettingEntity.LOW));
		alarmsReminder = isOn(setting.getSettingValue(K3SettingEntity.ALARM));
		notification = isOn(setting.getSettingValue(K3SettingEntity.MESSAGE));

		// These copies are what onBackPressed compares against to decide whether anything changed.
		originalLbAlert=lbAlert;
		originalAlarmsReminder=alarmsReminder;
		originalNotification=notification;	
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.sb_notification:
			this.notification = isChecked;
			break;
		case R.id.sb_lb_alert:
			this.lbAlert = isChecked;
			break;
		case R.id.sb_alarms_reminder:
			this.alarmsReminder = isChecked;
			break;
		default:
			break;
		}
	}

	/**
	 * 开启通知服务权限对话框
	 */
	private synchronized void showNotificationServiceDialog() {
		// Shown only while the watch is connected and NncMService is not enabled; on JB MR2 and
		// later it adds a reboot button and a different confirm text.
		if (BleCommands.isConnected() && !NncMService.isServiceEnabled(this)) {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			if (!DeviceUtils.isJellyBeanMr2()) {
				dialog.setTitleText(getString(R.string.need_open_ncc));
			} else {
				dialog.setTitleText(getString(R.string.need_reboot_and_open_ncc_service));
				dialog.setOtherButton(getResources().getString(R.string.need_reboot), new DialogDismissListener(this, dialog));
				dialog.setConfirmText(getResources().getString(R.string.open_notification_service));
			}
			dialog.setConfirmListener(new AccessibilitySettingsListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * 开启通知权限的对话框
	 */
	private synchronized void showNotificationListenerDialog() {
		// Shown only while the watch is connected.
		if (BleCommands.isConnected()) {
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitleText(getString(R.string.need_open_notification_listen));
			dialog.setConfirmListener(new ConfirmNotificationListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * 打开通知权限设置
	 */
	public static void openNotificationSettings(Context context) {
		// Opens the system screen where notification listeners are granted; being static, it can
		// be called with any Context.
		Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
		context.startActivity(intent);
	}
}
