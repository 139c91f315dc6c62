/*
 * Reacts to server event messages by comparing event.what with the hashCode of a command string
 * and running the matching branch. Some branches store server data locally: modification
 * timestamps, K3 settings, business-card acknowledgements and calendar sync results. Others push
 * local data to the server through ServerApi: user info, home-page layout, goals and utility
 * settings. Business cards are reconciled both ways by update time, and newer server cards are
 * also sent to the band over Bluetooth when connected. Most branches catch JSON errors and only
 * print them.
 */
package com.sydatix;

import android.content.Context;
import android.util.Log;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.DateUtils;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.control.FirstPageItemController;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.entity.FirstPageItem;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.JsonUtil;
import com.sydatix.util.SettingsStore;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerEventHandler {
	
	/**
	 * The else-if chain tests hashes in order, so only the first matching command runs; two
	 * command strings with equal hashes would both reach the earlier branch. An unmatched what is
	 * ignored.
	 */
	public static void handleEvent(final Context context, EventMessage event) {
		
		if("updateUserInfo".hashCode() == event.what) {
		
			// Only arg1 equal to 0 is processed; other values drop the event.
			if(event.arg1 == 0 ){
				Log.d("dev", " 这里是专门用来处理更新时间的    event="+event.toString());
				try {
					JSONObject  jsonObject = new JSONObject(event.obj.toString());
					// modifyField holds a JSON array encoded as a string, so it is parsed a second
					// time. Every listed name receives the same timeLastUpdate. For example,
					// ["bandSetting","homeConfig"] with timeLastUpdate T sets both the settings
					// configuration time and the first-page time to T. Unknown names are skipped.
					JSONArray jsonArray = new JSONArray(jsonObject.getString("modifyField"));
					for(int i=0; i<jsonArray.length(); i++) {
						if("bandSetting".equals(jsonArray.getString(i))) {
							// Each settings name reloads and saves the entity separately. A JSON
							// error partway through the loop keeps the saves already made.
							SettingEntity settingEntity = SettingController.getInstance().getSetting(App.currentUserId());
							settingEntity.setConfiguraTionUpdateTime(jsonObject.getLong("timeLastUpdate"));
							SettingController.getInstance().saveSetting(settingEntity);
						} else if("alarmInfo".equals(jsonArray.getString(i))) {
							SettingEntity settingEntity = SettingController.getInstance().getSetting(App.currentUserId());
							settingEntity.setAlarmUpdateTime(jsonObject.getLong("timeLastUpdate"));
							SettingController.getInstance().saveSetting(settingEntity);
						} else if("spareInfo".equals(jsonArray.getString(i))) {
							SettingEntity settingEntity = SettingController.getInstance().getSetting(App.currentUserId());
							settingEntity.setFreeRemindUpdateTime(jsonObject.getLong("timeLastUpdate"));
							SettingController.getInstance().saveSetting(settingEntity);
						} else if("homeConfig".equals(jsonArray.getString(i))) {
							SettingsStore.getInstance(). setFirstPageUpdateTime(jsonObject.getLong("timeLastUpdate"));
						}else if("goalUpdateTime".equals(jsonArray.getString(i))){
							UserInfo userInfo = App.getCurrentUser();
							userInfo.setGoalUpdateTime(jsonObject.getLong("timeLastUpdate"));
							App.getInstance2().saveUserInfo(userInfo);
						}else if("utilsSetting".equals(jsonArray.getString(i))) {
							MyUtilsSetEntity myUtilsSetEntity = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId());
							myUtilsSetEntity.setUpdateTime(jsonObject.getLong("timeLastUpdate"));
							MyUtilsSetController.getInstance().saveMyUtilsSet(myUtilsSetEntity);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			
		}else if("updateUserSetting".hashCode() == event.what) {
			
			try {
				JSONObject  jsonObject = new JSONObject(event.obj.toString());
				// The entity is looked up by the payload's userName, not by the current user; with
				// no stored entity the event is ignored.
				K3SettingEntity entity =K3SettingController.getInstance().getK3Setting(jsonObject.getString("userName"));
				
				if(entity!=null){
					
					// getString throws when a key is absent. Each key therefore has its own try
					// with an empty catch, so a missing k3Setting still lets k3AlarmInfo be
					// stored.
					try {
						if(jsonObject.getString("k3Setting")!=null){
							entity.setSetting(jsonObject.getString("k3Setting"));
							K3SettingController.getInstance().saveK3Setting(entity);
						}
					} catch (JSONException e) {
						
					}
					
					try {
						if(jsonObject.getString("k3AlarmInfo")!=null){
							entity.setAlarmInfo(jsonObject.getString("k3AlarmInfo"));
							K3SettingController.getInstance().saveK3Setting(entity);
						}
					} catch (JSONException e) {
						
					}
					// This reloads the entity from the controller rather than logging the
					// in-memory copy.
					Log.d("dev", "k3SettingEntity="+K3SettingController.getInstance().getK3Setting(jsonObject.getString("userName")).toString());
				}
				
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}else if("needUse_modifyUserInfo".hashCode() == event.what ) {
			if(event.obj!=null){
				Log.d("dev", "event="+event.toString());
				try {
					JSONObject  jsonObject = new JSONObject(event.obj.toString());
					// The whole payload object is forwarded unchanged.
					ServerApi.updateUserInfoWithImageQuiet(App.getInstance(), jsonObject, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}else if("needUse_sendFirstPage".hashCode() == event.what ) {
			// The items at positions 1, 3 and 4 are sent; a missing item is sent as an empty
			// string under its key. Each put has its own try, so one failure does not drop the
			// others.
			FirstPageItem firstPageItemTop =FirstPageItemController.getInstance().getFirstPageItem(App.currentUserId(), 1);
			FirstPageItem firstPageItemLeft =FirstPageItemController.getInstance().getFirstPageItem(App.currentUserId(), 3);
			FirstPageItem firstPageItemRight =FirstPageItemController.getInstance().getFirstPageItem(App.currentUserId(), 4);
			JSONObject jsonObject = new JSONObject();
			try {
				if(firstPageItemTop!=null){
					jsonObject.put("1", firstPageItemTop.getJsonobj());
				}else {
					jsonObject.put("1","");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				if(firstPageItemLeft!=null){
					jsonObject.put("3", firstPageItemLeft.getJsonobj());
				}else {
					jsonObject.put("3","");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				if(firstPageItemRight!=null){
					jsonObject.put("4", firstPageItemRight.getJsonobj());
				}else {
					jsonObject.put("4","");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The same timestamp is stored locally and sent in the payload, so both sides record
			// one update time.
			long dateMillis = DateUtils.currentMillis();
			try {
				jsonObject.put("updateTime", dateMillis);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			SettingsStore.getInstance(). setFirstPageUpdateTime(dateMillis);

			ServerApi.updateHomeConfig(App.getInstance(), jsonObject);
			Log.d("dev", jsonObject.toString());
		}

		else if("needUse_sendGoal".hashCode() == event.what ) {
			// obj must be a UserInfo; any other type throws a ClassCastException, which is not
			// caught here.
			UserInfo userInfo = (UserInfo)event. obj;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("stepsGoals", userInfo.getStepsGoals());
				jsonObject.put("distanceGoals", userInfo.getDistanceGoals());
				jsonObject.put("caloriesGoals", userInfo.getCaloriesGoals());
				jsonObject.put("cupVolume", userInfo.getWaterDrankGoals());
				jsonObject.put("activeMinutesGoals", userInfo.getActiveMinutesGoals());
				jsonObject.put("eatenGoals", userInfo.getEatenGoals());
				jsonObject.put("waterDrankGoals", userInfo.getWaterDrankGoals());
				jsonObject.put("weightGoals", userInfo.getWeightGoals());
				jsonObject.put("sleepGoals", userInfo.getSleepGoals());
				jsonObject.put("workoutGoals", userInfo.getWorkoutGoals());
				// goalUpdateTime is always sent as 0.
				jsonObject.put("goalUpdateTime", 0);
				jsonObject.put("skipRopeGoal", userInfo.getSkipRopeGoals());
				jsonObject.put("swimGoal", userInfo.getSwimGoal());
				jsonObject.put("climbStairsGoal", userInfo.getClimbStairGoals());
				jsonObject.put("weightliftingGoal", userInfo.getWeightLiftingGoals());
				jsonObject.put("sitUpGoal", userInfo.getSitUpsGoals());
				jsonObject.put("runGoals", userInfo.getRunGoals());

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ServerApi.updateUserInfoJson(context, jsonObject);
			Log.d("dev", jsonObject.toString());
		}else if("needUse_sendUtil".hashCode() == event.what ) {
				MyUtilsSetEntity myUtilsSetEntity = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId());
				// With no stored utilities entity nothing is uploaded.
				if(myUtilsSetEntity!=null){
					ServerApi.updateUtilsSetting(context, myUtilsSetEntity.toJson());
				}
			
		}else if("searchBusinessCard".hashCode() == event.what ) {
			Log.d("dev", "event="+event.toString());
			try {
				// obj is an array of cards, each matched to a local card by userId and type. If
				// the server copy is newer, for example local 100 against server 200, the server
				// copy is saved and sent over Bluetooth when connected. If the local copy is newer
				// it is uploaded, and equal times do nothing. A card with no local match is stored
				// only when it belongs to the current user.
				JSONArray jsonarray =  new JSONArray(event.obj.toString());
				for(int i =0;i<jsonarray.length();i++) {
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					QRcodeEntity qrCodeEntity = new QRcodeEntity(jsonObject);
					QRcodeEntity qrcodeEntity = QRcodeController.getInstance().getQRcode(qrCodeEntity.getUserId(), qrCodeEntity.getType());
					if(qrcodeEntity!=null) {
						//time 比较
						if(qrcodeEntity.getUpdateTime()<qrCodeEntity.getUpdateTime()){
							QRcodeController.getInstance().saveQRcode(qrCodeEntity);
							qrCodeEntity.setNeedSendBlue(0);
							if(BleCommands.isConnected()) {
								BluetoothDataSender.sendQrCode(qrCodeEntity);
							}
						}else if(qrcodeEntity.getUpdateTime()>qrCodeEntity.getUpdateTime()) {
							// 本地较新，上传到服务器
							ServerApi.addBusinessCard(context, qrcodeEntity.toJson());
						}
					}else {
						if(App.currentUserId().equals(qrCodeEntity.getUserId())) {
							qrCodeEntity.setNeedSendBlue(0);
							QRcodeController.getInstance().saveQRcode(qrCodeEntity);
							// 蓝牙发送
							if(BleCommands.isConnected()) {
								BluetoothDataSender.sendQrCode(qrCodeEntity);
							}
						}
					}
				}
				
			} catch (Exception e) {
				// Any exception ends the loop, so later cards in the array are left unprocessed.
				e.printStackTrace();
			}
			
		}else if("addBusinessCard".hashCode() == event.what ) {
			Log.d("dev", "event="+event.toString());
			try {
				JSONObject jsonObject =  new JSONObject(event.obj.toString());
				long updateTime = jsonObject.getLong("updateTime");
				int type  = jsonObject.getInt("type");
				String userId  = jsonObject.getString("userId");
				
				// An existing card only takes the payload's updateTime; otherwise the whole
				// payload becomes a new card.
				QRcodeEntity qrCodeEntity = QRcodeController.getInstance().getQRcode(userId, type);
				if(qrCodeEntity!=null) {
					qrCodeEntity.setUpdateTime(updateTime);
				}else {
					qrCodeEntity= new QRcodeEntity(jsonObject);
				}
				QRcodeController.getInstance().saveQRcode(qrCodeEntity);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if("SyncSchedule".hashCode() == event.what){
			if(event.arg1 == 0){
				try {
					// Pending local calendar JSON is imported and cleared before the server data
					// is merged, so it is applied first.
					CalendarController.getInstance().importCalendarInfos(CalendarController.getInstance().getPendingSyncJson());
					CalendarController.getInstance().setPendingSyncJson("");
					String jsonStr = event.obj.toString();
					JSONObject json = new JSONObject(jsonStr);
					String jsonUserId = JsonUtil.getString(json, "userId");
					// A false result skips the notification and the reminder rescheduling, but the
					// upload below still runs. A parse failure skips the upload as well.
					boolean result = CalendarController.getInstance().syncFromServer(jsonStr);
					if(result){
						// 发出通知
						EventPoster.postWhat(401
								, Calendar.getInstance().getTimeInMillis());
						
						// 同步完了以后，重新安排提醒
						if(jsonUserId.equals(App.currentUserId())){
							CalendarUtils.scheduleAllReminders(App.currentUserId());
						}
					}
					
					// 同步完再上传
					CalendarUtils.uploadUnsyncedCalendar(App.getInstance(), App.currentUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
}
