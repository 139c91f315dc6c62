/*
 * Keeps a user's settings as three JSON strings, alarm, freeRemind and configuration, each with
 * its own "updateTime" member that the matching time getters and setters read and rewrite. The
 * JSON constructor merges a server copy with the local one from SettingController section by
 * section and keeps the newer of each. It then posts an event holding the local sections that are
 * newer. configuration maps notification types "0" to "5" to small option objects; its accessors
 * first fill defaults through initDefaultConfiguration, and getSendSend_Hand_Config_Struct packs
 * those options into a Send_Hand_Config_Struct.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.bluetoothmanager.entity.Send_Hand_Config_Struct;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.ConfigBuilder;
import com.cymetro.common.util.DateUtils;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingEntity extends SerializableStub{
	@ParamsType(type = Type.KEY)
	private String userId;
	@ParamsType
	private String alarm;
	@ParamsType
	private String freeRemind;
	@ParamsType
	private String configuration;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}

	public String getFreeRemind() {
		return freeRemind;
	}

	public void setFreeRemind(String freeRemind) {
		this.freeRemind = freeRemind;
	}

	public String getConfiguration() {
		return configuration;
	}

	public SettingEntity(){
    }
	/**
	 * In each section the server copy wins when its updateTime is equal or later. For example, a
	 * local alarm time of 200 against a server time of 150 keeps the local alarm and marks it for
	 * sending. A JSONException outside the inner try blocks, such as a missing "userName", ends
	 * the merge, leaving later sections null and posting no event.
	 */
	public SettingEntity(JSONObject jsonObject) {
		boolean isNeed2modifyAlarm=false;
		boolean isNeed2modifyFreeRemind=false;
		boolean isNeed2modifyConfiguration=false;
		try {
			this.userId=jsonObject.getString("userName");
			SettingEntity settingEntity=SettingController.getInstance().getSetting(this.userId);
			long localAlarmUpdateTime = settingEntity.getAlarmUpdateTime();
			// a missing or malformed server value counts as never updated
			long serverAlarmUpdateTime = 0L;
			try {
				serverAlarmUpdateTime = new JSONObject(jsonObject.getString("alarmInfo")).getLong("updateTime");
			} catch (JSONException e) {}
			if (localAlarmUpdateTime <= serverAlarmUpdateTime) {
				// If both times are 0 and "alarmInfo" is absent, the local alarm is kept.
				this.alarm = jsonObject.optString("alarmInfo", settingEntity.getAlarm());
			} else {
				this.alarm = settingEntity.getAlarm();
				isNeed2modifyAlarm=true;
			}

			long serverFreeRemindUpdateTime = 0L;
			try {
				serverFreeRemindUpdateTime = new JSONObject(jsonObject.getString("spareInfo")).getLong("updateTime");
			} catch (JSONException e) {}
			if (settingEntity.getFreeRemindUpdateTime() <= serverFreeRemindUpdateTime) {
				// Unlike the alarm branch, getString throws when "spareInfo" is absent and the
				// server side wins, and the outer catch then ends the merge; the same holds for
				// "bandSetting" below.
				this.freeRemind = jsonObject.getString("spareInfo");
			} else {
				this.freeRemind = settingEntity.getFreeRemind();
				isNeed2modifyFreeRemind=true;
			}
			long serverConfigurationUpdateTime = 0L;
			try {
				serverConfigurationUpdateTime = new JSONObject(jsonObject.getString("bandSetting")).getLong("updateTime");
			} catch (JSONException e) {}
			if (settingEntity.getConfiguraTionUpdateTIme() <= serverConfigurationUpdateTime) {
				this.configuration = jsonObject.getString("bandSetting");
			} else {
				this.configuration = settingEntity.getConfiguration();
				isNeed2modifyConfiguration=true;
			}
			JSONObject toServerJsonObject=new JSONObject();
			// The alarm is sent only when its text is longer than five characters. Its "alarmInfo"
			// member is copied out, and the outgoing object's top-level "updateTime" is set to the
			// current time.
			if (isNeed2modifyAlarm && this.alarm!=null && this.alarm.length()>5) {
				toServerJsonObject.put("alarmInfo", new JSONObject(this.alarm).get("alarmInfo"));
				toServerJsonObject.put("updateTime", DateUtils.currentMillis());
			}
			if (isNeed2modifyFreeRemind) {
				toServerJsonObject.put("spareInfo",this.freeRemind);
			}
			if (isNeed2modifyConfiguration) {
				toServerJsonObject.put("bandSetting", this.configuration);
			}
			// An empty JSONObject prints as "{}", two characters, so a length over five means at
			// least one section was added. The event id is the hashCode of the string
			// "needUse_modifyUserInfo", which a listener must compute the same way.
			if (toServerJsonObject.toString().length()>5) {
				EventMessage eventMessage = new EventMessage();
				eventMessage.what = "needUse_modifyUserInfo".hashCode();
				eventMessage.obj = toServerJsonObject;
				EventPoster.post(eventMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never returns null: a missing, empty or unreadable entry falls back to {timeType:1} for type
	 * 0 and to {vib_times:8, bright:1, vibration:1} for other types. initDefaultConfiguration
	 * stores its entries as strings, not objects, so getJSONObject throws on them and these same
	 * fallback values are returned.
	 */
	public JSONObject getConfigForType(int notifyId) {
		initDefaultConfiguration();
		JSONObject jsonObject = null;
		try {
			jsonObject=new JSONObject(this.configuration);
			jsonObject=jsonObject.getJSONObject("" + notifyId);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		if (notifyId==0) {
			if (jsonObject == null || jsonObject.length() == 0) {
				jsonObject=new ConfigBuilder().put("timeType", 1).build();
			}
		}
		else {
			if (jsonObject == null || jsonObject.length() == 0) {
				jsonObject=new JSONObject();
				try {
					jsonObject.put("vib_times", 8);
					jsonObject.put("bright", 1);
					jsonObject.put("vibration", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObject;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	/**
	 * Does nothing when alarm is null; text that is not valid JSON is logged and left unchanged.
	 */
	public void setAlarmUpdateTime(long upadtetime) {
		if (this.alarm == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(this.alarm);
			jsonObject.remove("updateTime");
			jsonObject.put("updateTime", upadtetime);
			this.alarm = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when alarm is empty or has no readable "updateTime", which lets the server copy
	 * win during the merge.
	 */
	public long getAlarmUpdateTime() {
		long abUpdateTime = 0L;
		try {
			if(alarm!=null && alarm.length()!=0){
				JSONObject jsonObject = new JSONObject(this.alarm);
				abUpdateTime = jsonObject.getLong("updateTime");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return abUpdateTime;
	}

	public void setFreeRemindUpdateTime(long upadtetime) {
		try {
			JSONObject jsonObject = new JSONObject(this.freeRemind);
			jsonObject.put("updateTime", upadtetime);
			this.freeRemind = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getFreeRemindUpdateTime() {
		long abUpdateTime = 0L;
		try {
			if(freeRemind!=null && freeRemind.length()!=0){
				JSONObject jsonObject = new JSONObject(this.freeRemind);
				abUpdateTime = jsonObject.getLong("updateTime");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return abUpdateTime;
	}

	/**
	 * Defaults are filled first, so on an empty configuration the stored result holds the default
	 * type entries plus the new time.
	 */
	public void setConfiguraTionUpdateTime(long upadtetime) {
		initDefaultConfiguration();
		try {
			JSONObject jsonObject = new JSONObject(this.configuration);
			jsonObject.put("updateTime", upadtetime);
			this.configuration = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getConfiguraTionUpdateTIme() {
		long abUpdateTime = 0L;
		try {
			if(configuration!=null && configuration.length()!=0){
				JSONObject jsonObject = new JSONObject(this.configuration);
				abUpdateTime = jsonObject.getLong("updateTime");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return abUpdateTime;
	}



	/**
	 *
	 * 类型0的时候{timeType:1或者2} 其他的{vib_times:8,bright:1,vibration:1}
	 */
	public void setConfigForType(int notifyId, JSONObject jsonObject) {
		// Replaces only the entry for notifyId, stored as an object. Other entries and
		// "updateTime" are kept, so the time is not advanced here.
		initDefaultConfiguration();
		try {
			JSONObject jsonObjectAll = new JSONObject(this.configuration);
			jsonObjectAll.put("" + notifyId, jsonObject);
			this.configuration = jsonObjectAll.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 when the type-0 entry or its "timeType" cannot be read, which includes the
	 * string-valued default.
	 */
	public int get12OR24() {
		initDefaultConfiguration();
		int timeType=1;
		try {
			JSONObject jsonObjectAll = new JSONObject(this.configuration);
			jsonObjectAll=jsonObjectAll.getJSONObject("0");
			timeType=jsonObjectAll.getInt("timeType");
		} catch (JSONException e) {}
		return timeType;
	}

	/**
	 * Runs only when configuration is null or empty. The default "updateTime" of 0 lets any server
	 * copy win the merge. Types 1 to 5 get the vibration defaults and type 0 gets timeType 1, each
	 * written as a JSON string.
	 */
	private void initDefaultConfiguration() {
		if(this.configuration==null || this.configuration.length()==0) {
			JSONObject jsonObjectAll = new JSONObject();
			try {
				JSONObject initJsonObject = new JSONObject();
				try {
					initJsonObject.put("vib_times", 8);
					initJsonObject.put("bright", 1);
					initJsonObject.put("vibration", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonObjectAll.put("updateTime", 0);
				jsonObjectAll.put("1", initJsonObject.toString());
				jsonObjectAll.put("3", initJsonObject.toString());
				jsonObjectAll.put("2", initJsonObject.toString());
				jsonObjectAll.put("5", initJsonObject.toString());
				jsonObjectAll.put("4", initJsonObject.toString());
				JSONObject jsonObject12OR24 = new JSONObject();
				jsonObject12OR24.put("timeType", 1);
				jsonObjectAll.put("0", jsonObject12OR24.toString());
				this.configuration = jsonObjectAll.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Reads types in the order 3, 4, 1, 5, 2 and lists the five vibration counts in that same
	 * order, each cast to byte. Any exception is swallowed and null is returned, so callers must
	 * handle null.
	 */
	public  Send_Hand_Config_Struct getSendSend_Hand_Config_Struct() {
		Send_Hand_Config_Struct struct=null;
		try {
			byte timeType=(byte)get12OR24();

			JSONObject jsonObject=getConfigForType(3);
			int vib_times0=jsonObject.getInt("vib_times");
			Send_Hand_Config_Struct.Hand3Config notify3Config=new Send_Hand_Config_Struct.Hand3Config(isFlagOn(jsonObject.getInt("vibration")), isFlagOn(jsonObject.getInt("bright")), false);

			jsonObject=getConfigForType(4);
			int vib_times1=jsonObject.getInt("vib_times");
			Send_Hand_Config_Struct.Hand4Config notify4Config=new Send_Hand_Config_Struct.Hand4Config(isFlagOn(jsonObject.getInt("vibration")), isFlagOn(jsonObject.getInt("bright")),false);

			jsonObject=getConfigForType(1);
			int vib_times2=jsonObject.getInt("vib_times");
			Send_Hand_Config_Struct.Hand1Config notify1Config=new Send_Hand_Config_Struct.Hand1Config(isFlagOn(jsonObject.getInt("vibration")), isFlagOn(jsonObject.getInt("bright")), false);

			jsonObject=getConfigForType(5);
			int vib_times3=jsonObject.getInt("vib_times");
			Send_Hand_Config_Struct.Hand5Config notify5Config=new Send_Hand_Config_Struct.Hand5Config(isFlagOn(jsonObject.getInt("vibration")), isFlagOn(jsonObject.getInt("bright")),false);

			jsonObject=getConfigForType(2);
			int vib_times4=jsonObject.getInt("vib_times");

			Send_Hand_Config_Struct.VibrationTimes f=new Send_Hand_Config_Struct.VibrationTimes((byte)vib_times0);
			Send_Hand_Config_Struct.VibrationTimes f1=new Send_Hand_Config_Struct.VibrationTimes((byte)vib_times1);
			Send_Hand_Config_Struct.VibrationTimes f2=new Send_Hand_Config_Struct.VibrationTimes((byte)vib_times2);
			Send_Hand_Config_Struct.VibrationTimes f3=new Send_Hand_Config_Struct.VibrationTimes((byte)vib_times3);
			Send_Hand_Config_Struct.VibrationTimes f4=new Send_Hand_Config_Struct.VibrationTimes((byte)vib_times4);

			List<Send_Hand_Config_Struct.VibrationTimes> list=new ArrayList<>();
			list.add(f);
			list.add(f1);
			list.add(f2);
			list.add(f3);
			list.add(f4);


			 struct=new Send_Hand_Config_Struct(timeType,notify3Config,notify4Config,notify1Config,notify5Config,list,(byte)0);
		}catch (Exception e){
		}
		return struct;
	}

	/**
	 * Only exactly 1 counts as on; 0 or any other value counts as off.
	 */
	private boolean isFlagOn(int num){
		return num==1;
	}
}
