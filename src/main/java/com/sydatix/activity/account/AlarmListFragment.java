/*
 * Shows the user's alarms in a list, lets them be added, edited and deleted, and sends the
 * switched-on ones to the connected device. Alarms are parsed from the JSON in the user's
 * SettingEntity into alarmList, which the same-package listeners change directly; every edit shows
 * the save button. Saving converts the list to Send_Alarm_Info_Struct values, shows the progress
 * dialog and sends them. The reply comes back as an EventMessage, and on success the list is
 * uploaded, written back into SettingEntity and the save button hidden. Events are handled only
 * between onResume and onPause, while the fragment is registered with EventPoster.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.SupportFragment;
import com.cymetro.common.util.ConfigBuilder;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.K1ConnectionCheck;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.entity.RepeatAlarm;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.network.hessian.ServerApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟列表页
 *
 */
public class AlarmListFragment extends SupportFragment {
	ListView listView;
	TimerListAdapter adapter;
	/**
	 * Shared and mutable: the click, long-click and delete listeners and handleAlarmResult all
	 * change it in place, and onCreateView replaces it with a freshly parsed list.
	 */
	List<RepeatAlarm> alarmList = new ArrayList<>();
	LoadingDialog progressDialog;
	/**
	 * Loaded by loadSetting and written back after a successful save; the alarm JSON is read from
	 * and stored to this object.
	 */
	private SettingEntity settingEntity;
	private Button saveButton;

	public List<RepeatAlarm> getAlarmList() {
		return alarmList;
	}

	/**
	 * Index of the last tapped row, set by AlarmItemClickListener and read when the edit result
	 * comes back.
	 */
	int selectedIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_view_alarm, container,
				false);
		FragmentActivity activity = getActivity();

		progressDialog = new LoadingDialog(activity);

		listView = (ListView) view.findViewById(R.id.list_timer);

		// Must run before parseAlarms, which reads settingEntity.
		loadSetting();

		alarmList = parseAlarms(settingEntity);
		// The adapter receives the same list object that the listeners change, together with the
		// activity's bindViews() value.
		adapter = new TimerListAdapter(getActivity(), alarmList,
				((AccountAlarmActivity) getActivity()).bindViews());

		listView.setAdapter(adapter);

		listView.setOnItemLongClickListener(new AlarmLongClickListener(this));

		listView.setOnItemClickListener(new AlarmItemClickListener(this));
		saveButton = (Button) view.findViewById(R.id.save);
		saveButton.setOnClickListener(new SaveAlarmListener(this));
		return view;
	}

	/**
	 * Expects a JSON object whose "alarmInfo" key holds an array of alarm objects, such as
	 * {"alarmInfo":[{...},{...}]}. Entries for which RepeatAlarm.fromJson returns null are
	 * dropped. A null or empty string gives an empty list. A JSON error gives the alarms parsed
	 * before it, so an error at the top level also gives an empty list.
	 */
	public static ArrayList<RepeatAlarm> parseAlarms(SettingEntity settingEntity) {
		ArrayList<RepeatAlarm> ret = new ArrayList<RepeatAlarm>();
		String alarms = settingEntity.getAlarm();
		if (alarms != null && alarms.length() != 0) {
			try {
				JSONObject object = new JSONObject(alarms);
				JSONArray alarmInfo = new JSONArray(
						object.getString("alarmInfo"));

				for (int i = 0; i < alarmInfo.length(); i++) {
					final RepeatAlarm repeatAlarm = RepeatAlarm
							.fromJson((JSONObject) alarmInfo.get(i));
					if (repeatAlarm != null) {
						ret.add(repeatAlarm);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("dev", "s=" + alarms);
		return ret;
	}

	/**
	 * The parameter is a boxed Boolean, so passing null throws NullPointerException on unboxing.
	 */
	public void setSaveButtonVisible(Boolean isNeedVisible) {
		if (isNeedVisible) {
			saveButton.setVisibility(View.VISIBLE);
		} else {
			saveButton.setVisibility(View.GONE);
		}

	}

	/**
	 * For what 109 the dialog is dismissed and obj 105 takes the success path; for what 118 the
	 * dialog is dismissed and obj 105 shows the failure toast. obj must be a numeric string, or
	 * parseInt throws.
	 */
	public void onEventMainThread(EventMessage event) {

		if (event.what == 109) {
			// Dismissed for every 109 event, before obj is checked, which closes the dialog shown
			// by sendAlarmsToDevice.
			progressDialog.dismiss();
			switch (Integer.parseInt(event.obj.toString())) {
				case 105:
					Toast.makeText(getActivity(),
							getString(R.string.setting_succeed),
							Toast.LENGTH_SHORT).show();
					// Serialises the whole list, including alarms that are switched off, not just
					// the ones sent to the device.
					JSONArray alarmInfo = new JSONArray();
					for (final RepeatAlarm r : alarmList) {
						alarmInfo.put(r.toJson());
					}
					Log.d("dev", alarmInfo.toString());
					ServerApi.uploadAlarmInfo(getActivity(), alarmInfo);

					// Uses the same {"alarmInfo": [...]} shape that parseAlarms reads, with
					// updateTime fixed at 0; the current time goes to setAlarmUpdateTime instead.
					final ConfigBuilder c = new ConfigBuilder()
							.put("alarmInfo", alarmInfo)
							.put("updateTime", 0);
					final JSONObject jsonObject = c.build();
					settingEntity.setAlarm(jsonObject.toString());
					settingEntity.setAlarmUpdateTime(DateUtils.currentMillis());
					SettingController.getInstance().saveSetting(settingEntity);
					((AccountAlarmActivity) getActivity()).refreshFragments();
					setSaveButtonVisible(false);
					break;
				default:
					break;
			}
		} else if (event.what == 118) {
			progressDialog.dismiss();
			switch (Integer.parseInt(event.obj.toString())) {
				case 105:
					Toast.makeText(getActivity(),
							getString(R.string.setting_failed),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;

			}

		} else if (event.what == "updateUserInfo".hashCode()) {

		}

	}

	public void loadSetting() {
		settingEntity = SettingController.getInstance().getSetting(App.currentUserId());
	}

	@Override
	public void onResume() {
		super.onResume();
		EventPoster.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventPoster.unregister(this);
	}

	/**
	 * Applies the result of the add screen (10001) or the edit screen (10002); the list changes
	 * only when the request code and the result code match. The save button is shown even when
	 * nothing changed.
	 */
	protected void handleAlarmResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		setSaveButtonVisible(true);

		switch (requestCode) {
			case 10001: {
				switch (resultCode) {
					case 10001:
						alarmList.add((RepeatAlarm) data.getSerializableExtra("myClockEntity"));
						break;
					default:
						break;
				}
				break;
			}
			case 10002: {
				switch (resultCode) {
					case 10002:
						// Replaced in place so the edited alarm keeps its row; selectedIndex must
						// still lie within the list, or remove throws.
						alarmList.remove(selectedIndex);
						alarmList.add(selectedIndex, ((RepeatAlarm) data.getSerializableExtra("myClockEntity")));
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
				break;
			}
			default:
				break;
		}
		// Runs for every request code, including the add case, which makes no notifyDataSetChanged
		// call of its own.
		adapter.setTimers(alarmList);
	}

	/**
	 * The parameter shadows the field of the same name and holds the converted structs. The
	 * progress dialog stays up until a 109 or 118 event dismisses it; with no connection only a
	 * toast is shown and nothing is sent.
	 */
	final void sendAlarmsToDevice(List<Send_Alarm_Info_Struct> alarmList) {
		if (K1ConnectionCheck.isK1Connected()) {
			progressDialog.show();
			BleManager.getInstance().getCommandSender().sendAlarms(alarmList);
		} else {
			Toast.makeText(getActivity(),
					"Bluetooth has been disconnected, setting failure",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds one struct for each alarm whose switch state is 1, in list order, from a flag byte
	 * plus the hour and minute cast to byte. Example: weekRepeat with only entries 0 and 2 set
	 * gives bits 0, 2 and 7, that is 1+4+128 = 133, stored as the byte -123.
	 */
	static List<Send_Alarm_Info_Struct> toSend_Alarm_Info_Structs(
			List<RepeatAlarm> alarmList) {
		List<Send_Alarm_Info_Struct> ret = new ArrayList<Send_Alarm_Info_Struct>();
		for (int i = 0; i < alarmList.size(); i++) {
			if (alarmList.get(i).getSwitchState() == 1) {
				byte flag;
				boolean[] weekRepeat = alarmList.get(i).getWeekRepeat();
				if (!weekRepeat[0] && !weekRepeat[1] && !weekRepeat[2]
						&& !weekRepeat[3] && !weekRepeat[4] && !weekRepeat[5]
						&& !weekRepeat[6]) {
					// No day chosen gives 127, which has bits 0 to 6 set and bit 7 clear.
					flag = 127;// 7个都没选，就是不震动的选择。
				} else {
					// The eighth entry is always true, so bit 7 is set for every alarm that has at
					// least one day chosen.
					boolean[] isVibrateDays = new boolean[] { weekRepeat[0],
							weekRepeat[1], weekRepeat[2], weekRepeat[3],
							weekRepeat[4], weekRepeat[5], weekRepeat[6], true };
					flag = AlarmListFragment.encodeWeekdays(isVibrateDays);
				}

				Send_Alarm_Info_Struct clock = new Send_Alarm_Info_Struct(flag,
						(byte) alarmList.get(i).getHour(),
						(byte) alarmList.get(i).getMinute());
				ret.add(clock);
			}
		}
		if (ret.size() == 0) {
			// 没有报警选项时，传空报警
			Send_Alarm_Info_Struct clock = new Send_Alarm_Info_Struct((byte) 0, (byte) 0,
					(byte) 0);
			// The returned list is therefore never empty: with no alarm switched on it holds a
			// single all-zero struct.
			ret.add(clock);
		}
		return ret;
	}

    /*
	 * flag 0b0111 1111 bit7: 1时代表震动开 bit 0 - 6: 时代表第几天要震提醒。
	 */

	public static byte encodeWeekdays(boolean[] flag) {
		// Sets bit i for each true flag[i], for i from 0 to 7; the array needs at least eight
		// entries, or it throws. Bit 7 makes the byte negative: flags 0 and 7 give 1|128 = 129,
		// stored as -127.
		byte ret = 0;
		if (flag[0]) {
			ret |= 1;
		}
		if (flag[1]) {
			ret |= 1 << 1;
		}
		if (flag[2]) {
			ret |= 1 << 2;
		}
		if (flag[3]) {
			ret |= 1 << 3;
		}
		if (flag[4]) {
			ret |= 1 << 4;
		}
		if (flag[5]) {
			ret |= 1 << 5;
		}
		if (flag[6]) {
			ret |= 1 << 6;
		}
		if (flag[7]) {
			ret |= 1 << 7;
		}

		return ret;
	}
}
