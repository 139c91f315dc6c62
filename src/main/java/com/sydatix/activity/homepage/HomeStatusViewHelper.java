/*
 * Draws the home screen's device status for two wearables, K3 (session "K3") and K7 (session
 * "SPORT"), from their DeviceRegistry session: text, color, an optional warning icon, the sync
 * animation and the battery image. Both update methods follow the same order. They clear the icon,
 * make sure a session exists, show the Bluetooth-off state if the adapter is off, then choose by
 * session mode and, in mode 0, by sync percent. setBatteryIcon maps a level to one of seven
 * battery images and is shared by both.
 */
package com.sydatix.activity.homepage;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Battery_Info_Struct_K7;
import com.cymetro.common.support.Reporter;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.control.K7SettingController;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.util.TimeFormatUtil;

import java.util.Calendar;

public class HomeStatusViewHelper {
	
	/**
	 * imgSync's background must be an AnimationDrawable, because it is cast without a check.
	 * imgBattery may be null, and every battery step is then skipped.
	 */
	public static void updateK3Status(Context context, TextView statusTv, ImageView imgSync, ImageView imgBattery) {
		// Clears the warning icon an earlier Bluetooth-off call may have set, so it does not stay
		// after the state changes.
		statusTv.setCompoundDrawables(null, null, null, null);
		//如果正在同步中, 应该不断的改变状态
		AnimationDrawable iconSyncAnim = (AnimationDrawable) imgSync.getBackground();
		DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("K3");
		// A missing session is reported, then created and read again, so the rest of the method
		// has one to use.
		if (session == null) {
			Reporter.reportError(null,"rd72", "BlueDeviceManager"+"中获取K3的DevStatus为null, "+"的理论上来说, 这里不应为null");
			DeviceRegistry.getInstance().addSession("K3");
			session = DeviceRegistry.getInstance().getSession("K3");
		}
		// A null default adapter means no Bluetooth hardware, and the method goes on to the mode
		// checks; only an adapter that exists and is off returns early here.
		if (BluetoothAdapter.getDefaultAdapter() != null && 
				!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			//蓝牙已经关闭, 显示:同步服务未打开
			statusTv.setText(R.string.is_not_synced_bluetooth_is_off);
			Drawable drawable = context.getResources().getDrawable(R.drawable.index_icon_warning);
			statusTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			iconSyncAnim.stop();
			statusTv.setTextColor(context.getResources().getColor(R.color.orange_28));
			imgSync.setVisibility(View.GONE);
			if(imgBattery!=null){
				imgBattery.setVisibility(View.GONE);
				imgBattery.setBackgroundResource(R.drawable.battery_question);
			}
			return;
		}
		// Only modes 0, 1 and 2 are handled; any other mode leaves the views as the previous call
		// set them, apart from the cleared icon.
		if (session.getMode() == 0) {
			//如果持久化数据中保留了K3的电池信息, 则使用持久化数据, 在连接之后收到蓝牙K3的电池信息时刷新UI
			if (session.getPercent() < 100 && session.getPercent() > 0) {
				//上次同步的进度在( 0,100 )之间,说明上次同步中断了. 显示: 同步时中断, 剩余%d%%, 点击继续
				statusTv.setText(context.getString(R.string.it_is_syncing_left));
				statusTv.setTextColor(context.getResources().getColor(R.color.main_green));
				// Started only when not already running, so repeated refreshes keep the current
				// animation going.
				if (!iconSyncAnim.isRunning()) {
					iconSyncAnim.start();
				}
				imgSync.setVisibility(View.VISIBLE);
				if(imgBattery!=null){
					imgBattery.setVisibility(View.GONE);
				}
			} else {
				// Reached when percent is 0, 100 or anything outside 1 to 99, and shows the time
				// of the last sync from the session timestamp.
				Calendar careCalendar = DateUtils.calendarOf(session.getTimestamp());
				// get12OR24 is turned into a string and compared with "0". A value of 0 selects
				// the 12-hour form with an AM or PM suffix, and any other value selects the
				// 24-hour form.
				String is24Hour =SettingController.getInstance().getSetting(App.currentUserId()).get12OR24()+"";
				String syncTime;
				if (is24Hour.equals("0")) {
					// For a sync at 14:30, the 12-hour form ends in "PM" because Calendar.AM_PM is
					// PM after noon, while the 24-hour form joins HOUR_OF_DAY 14 and MINUTE 30
					// with a colon.
					syncTime = new StringBuilder().append(TimeFormatUtil.splitAmPm(careCalendar.get(Calendar.HOUR_OF_DAY))[1]).append(":")
							.append(TimeFormatUtil.padTwoDigits(careCalendar.get(Calendar.MINUTE))).append(careCalendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM").toString();
				} else {
					syncTime = TimeFormatUtil.padTwoDigits(careCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + TimeFormatUtil.padTwoDigits(careCalendar.get(Calendar.MINUTE));
				}
				statusTv.setText(context.getString(R.string.synced_today) + syncTime);
				statusTv.setTextColor(context.getResources().getColor(R.color.gray_99));
				//显示为当天的同步时间
				//如果不保留K3的电池信息, 则使用默认值
				if(imgBattery!=null){
					if (session.getAttribute(Battery_Info_Struct_K3.class)!=null) {
						// The & 0xff mask keeps only the low eight bits, so setBatteryIcon gets a
						// level from 0 to 255.
						setBatteryIcon(session.getAttribute(Battery_Info_Struct_K3.class).getBattery() & 0xff, imgBattery);
					} else {
						// Without stored battery info the level is 0, which setBatteryIcon shows
						// as battery_no_hnow.
						setBatteryIcon(0, imgBattery);
					}
				}
				iconSyncAnim.stop();
				imgSync.setVisibility(View.GONE);
				if(imgBattery!=null){
					imgBattery.setVisibility(View.VISIBLE);
				}
			}
		} else if (session.getMode() == 2) {
			// In mode 2, a counter of at most 5 shows connecting with the animation, and a counter
			// above 5 shows disconnected.
			if (session.getCounter() <= 5) {
				//显示动画
				statusTv.setText(R.string.bluetooth_connecting);
				statusTv.setTextColor(context.getResources().getColor(R.color.main_green));
				// Unlike mode 0, start is called here without the isRunning check.
				iconSyncAnim.start();
				imgSync.setVisibility(View.VISIBLE);
				if(imgBattery!=null){
					imgBattery.setVisibility(View.GONE);
				}
			} else {
				//显示与设备断开连接
				statusTv.setText(R.string.disconnect);
				statusTv.setTextColor(context.getResources().getColor(R.color.orange_28));
				iconSyncAnim.stop();
				imgSync.setVisibility(View.GONE);
				if(imgBattery!=null){
					imgBattery.setVisibility(View.GONE);
				}
			}
		} else if (session.getMode() == 1) {
			//显示与设备断开连接, 缺省可以正常显示... 为防止出错现在显示与设备断开连接
			statusTv.setText(R.string.disconnect);
			statusTv.setTextColor(context.getResources().getColor(R.color.orange_28));
			iconSyncAnim.stop();
			imgSync.setVisibility(View.GONE);
			if(imgBattery!=null){
				imgBattery.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same steps as updateK3Status, but for the "SPORT" session. Battery info is read as
	 * Battery_Info_Struct_K7 and the 12/24-hour choice comes from the K7 settings.
	 */
	public static void updateK7Status(Context context, TextView statusTv, ImageView imgSync, ImageView imgBattery) {
		statusTv.setCompoundDrawables(null, null, null, null);
		//如果正在同步中, 应该不断的改变状态
		AnimationDrawable iconSyncAnim = (AnimationDrawable) imgSync.getBackground();
		DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("SPORT");
		if (session == null) {
			Reporter.reportError(null,"rd72", "BlueDeviceManager"+"中获取K7的DevStatus为null, "+"的理论上来说, 这里不应为null");
			DeviceRegistry.getInstance().addSession("SPORT");
			session = DeviceRegistry.getInstance().getSession("SPORT");
		}
		if (BluetoothAdapter.getDefaultAdapter() != null &&
				!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			//蓝牙已经关闭, 显示:同步服务未打开
			statusTv.setText(R.string.is_not_synced_bluetooth_is_off);
			Drawable drawable = context.getResources().getDrawable(R.drawable.index_icon_warning);
			statusTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			iconSyncAnim.stop();
			statusTv.setTextColor(context.getResources().getColor(R.color.orange_28));
			imgSync.setVisibility(View.GONE);
			if(imgBattery!=null){
				imgBattery.setVisibility(View.GONE);
				imgBattery.setBackgroundResource(R.drawable.battery_question);
			}
			return;
		}
		if (session.getMode() == 0) {
			//如果持久化数据中保留了K7的电池信息, 则使用持久化数据, 在连接之后收到蓝牙K7的电池信息时刷新UI
			if (session.getPercent() < 100 && session.getPercent() > 0) {
				//上次同步的进度在( 0,100 )之间,说明上次同步中断了. 显示: 同步时中断, 剩余%d%%, 点击继续
				statusTv.setText(context.getString(R.string.it_is_syncing_left));
				statusTv.setTextColor(context.getResources().getColor(R.color.main_green));
				if (!iconSyncAnim.isRunning()) {
					iconSyncAnim.start();
				}
				imgSync.setVisibility(View.VISIBLE);
				if(imgBattery!=null){
					imgBattery.setVisibility(View.GONE);
				}
			} else {
				Calendar careCalendar = DateUtils.calendarOf(session.getTimestamp());
				String syncTime;
				// A timeType setting of 0 selects the 12-hour form with AM or PM; any other value
				// gives 24-hour time.
				if (K7SettingController.getInstance().getK7Setting(App.currentUserId()).getSettingValue(K7SettingEntity.timeType)==0) {
					syncTime = new StringBuilder().append(TimeFormatUtil.splitAmPm(careCalendar.get(Calendar.HOUR_OF_DAY))[1]).append(":")
							.append(TimeFormatUtil.padTwoDigits(careCalendar.get(Calendar.MINUTE))).append(careCalendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM").toString();
				} else {
					syncTime = TimeFormatUtil.padTwoDigits(careCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + TimeFormatUtil.padTwoDigits(careCalendar.get(Calendar.MINUTE));
				}
				statusTv.setText(context.getString(R.string.synced_today) + syncTime);
				statusTv.setTextColor(context.getResources().getColor(R.color.gray_99));
				//显示为当天的同步时间
				//如果不保留K7的电池信息, 则使用默认值
				if(imgBattery!=null){
					if (session.getAttribute(Battery_Info_Struct_K7.class)!=null) {
						// Same mask as the K3 path: only the low eight bits are used as the level.
						setBatteryIcon(session.getAttribute(Battery_Info_Struct_K7.class).getBattery() & 0xff, imgBattery);
					} else {
						setBatteryIcon(0, imgBattery);
					}
				}
				iconSyncAnim.stop();
				imgSync.setVisibility(View.GONE);
				if(imgBattery!=null){
					imgBattery.setVisibility(View.VISIBLE);
				}
			}
		} else if (session.getMode() == 2) {
			if (session.getCounter() <= 5) {
				//显示动画
				statusTv.setText(R.string.bluetooth_connecting);
				statusTv.setTextColor(context.getResources().getColor(R.color.main_green));
				iconSyncAnim.start();
				imgSync.setVisibility(View.VISIBLE);
				if(imgBattery!=null){
					imgBattery.setVisibility(View.GONE);
				}
			} else {
				//显示与设备断开连接
				statusTv.setText(R.string.disconnect);
				statusTv.setTextColor(context.getResources().getColor(R.color.orange_28));
				iconSyncAnim.stop();
				imgSync.setVisibility(View.GONE);
				if(imgBattery!=null){
					imgBattery.setVisibility(View.GONE);
				}
			}
		} else if (session.getMode() == 1) {
			//显示与设备断开连接, 缺省可以正常显示... 为防止出错现在显示与设备断开连接
			statusTv.setText(R.string.disconnect);
			statusTv.setTextColor(context.getResources().getColor(R.color.orange_28));
			iconSyncAnim.stop();
			imgSync.setVisibility(View.GONE);
			if(imgBattery!=null){
				imgBattery.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * A null view is ignored; otherwise the view is made visible and its image is picked by level.
	 */
	public static void setBatteryIcon(int level, ImageView imgView){
		if(imgView!=null){
			imgView.setVisibility(View.VISIBLE);
			// Bands are 90 and up for battery100, 70 to 89 for battery90, 50 to 69 for battery70,
			// 30 to 49 for battery50, 10 to 29 for battery30 and 1 to 9 for battery10; for
			// example, 55 gives battery70.
			if(level>=90){
				imgView.setBackgroundResource(R.drawable.battery100);
			}else if(level>=70&&level<90){
				imgView.setBackgroundResource(R.drawable.battery90);
			}else if(level>=50&&level<70){
				imgView.setBackgroundResource(R.drawable.battery70);
			}else if(level>=30&&level<50){
				imgView.setBackgroundResource(R.drawable.battery50);
			}else if(level>=10&&level<30){
				imgView.setBackgroundResource(R.drawable.battery30);
			}else if(level>=1&&level<10){
				imgView.setBackgroundResource(R.drawable.battery10);
			}else{
				imgView.setBackgroundResource(R.drawable.battery_no_hnow);
			}
		}
	}
	
}
