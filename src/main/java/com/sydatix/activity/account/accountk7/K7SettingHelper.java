/*
 * Converts stored watch settings and alarms into the SDK's command structures.
 * sendWatchFaceSetting appends the notification entries and then the workout entries to the
 * watch-face JSON array. It builds one combined setting from that array and sends it through the
 * device manager's command proxy. toAlarmInfoList maps each repeat alarm to an alarm struct whose
 * first byte packs the weekday flags.
 */
package com.sydatix.activity.account.accountk7;

import android.util.Log;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.entity.k7.K7_SendAlarmInfoStruct;
import ce.com.cenewbluesdk.entity.k7.K7_Send_Watch_Face_And_Notification_Set;

import com.cymetro.bluetoothmanager.helper.BitUtils;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.datamanager.entity.RepeatAlarm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class K7SettingHelper {
	public static void sendWatchFaceSetting(K7SettingEntity setting)
	{
		// Everything is appended to this array in order: watch-face entries, then notification
		// entries, then workout entries.
		JSONArray all=setting.getWatchFaceSetting();
		JSONArray all2=setting.getNotificationSetting();
		JSONArray all3=setting.getWorkoutSetting();
		for(int i=0;i<all2.length();i++)
		{
			try {
				// An entry that can't be read as an int is logged and sent as 0, so every later
				// entry keeps its place.
				all.put(all2.getInt(i));
			} catch (JSONException e) {
				e.printStackTrace();
				all.put(all2.optInt(i));
			}
		}
		for(int i=0;i<all3.length();i++)
		{
			try {
				all.put(all3.getInt(i));
			} catch (JSONException e) {
				e.printStackTrace();
				all.put(all3.optInt(i));
			}
		}
		K7_Send_Watch_Face_And_Notification_Set send_Watch_Face_And_Notification_Set = K7_Send_Watch_Face_And_Notification_Set.fromJsonArray(all);
		DeviceManager.getInstance().getProxy().getCommands().sendWatchFaceSet(send_Watch_Face_And_Notification_Set);
	}
	public static ArrayList<K7_SendAlarmInfoStruct> toAlarmInfoList(List<RepeatAlarm> clocks) {
		
		ArrayList<K7_SendAlarmInfoStruct> list=new ArrayList<K7_SendAlarmInfoStruct>();
		
		for (int i = 0; i < clocks.size(); i++) {
			boolean[] week = clocks.get(i).getWeekRepeat();
			// 0x7F is sent when no weekday is selected
			byte data = 0x7F;
			if (week[0] || week[1] || week[2] || week[3] || week[4] || week[5]
					|| week[6]) {
				boolean[] data1 = new boolean[8];
				data1[0] = week[0];
				data1[1] = week[1];
				data1[2] = week[2];
				data1[3] = week[3];
				data1[4] = week[4];
				data1[5] = week[5];
				data1[6] = week[6];
				// The eighth flag is set for every alarm that repeats on at least one weekday.
				data1[7] = true;
				data = BitUtils.packBooleans(data1);
			}
			// Hour, minute and switch state are narrowed to byte, which keeps only their low 8
			// bits; values 0..23 and 0..59 pass unchanged.
			K7_SendAlarmInfoStruct k7_SendAlarmInfoStruct=new K7_SendAlarmInfoStruct(data, (byte)clocks.get(i).getHour(),(byte)clocks.get(i).getMinute(),(byte)clocks.get(i).getSwitchState());
			
			Log.d("tom", "niaozhang="+k7_SendAlarmInfoStruct.toString());
			list.add(k7_SendAlarmInfoStruct);

		}
		return list;
	}
 
}
