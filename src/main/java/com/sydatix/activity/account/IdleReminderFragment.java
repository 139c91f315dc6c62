/*
 * Edits the idle reminder: an on/off switch, start and end times and a repeat interval, held in
 * package fields that the same-package listeners change. The fields start from defaults and are
 * overwritten from the freeRemind JSON in the user's SettingEntity. Every change shows the save
 * button. SaveAlarmClickListener then sends toBluetoothEntity() and shows the progress dialog, and
 * onEventMainThread, on success, stores the JSON, uploads it and hides the button. editingStart,
 * set before a time picker opens, decides whether setTime changes the start or the end, and events
 * are received only between onResume and onPause.
 */
package com.sydatix.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Free_Remind_Struct;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.SupportFragment;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.TimeFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 久坐提醒
 *
 */
public class IdleReminderFragment extends SupportFragment {

	/**
	 * Labels indexed by intervalMinutes / 15 - 1, so index i stands for 15 * (i + 1) minutes:
	 * index 0 is 15 minutes and index 4 is 75 minutes.
	 */
	String[] intervalOptions = new String[] { "15min", "30min", "45min",
			"1hour", "1hour15min" };
	/**
	 * Defaults used when no JSON is stored. If parsing throws partway, the fields read before the
	 * exception keep their parsed values and the rest keep these defaults.
	 */
	int startHour = 8;
	int startMinute = 0;
	int endHour = 18;
	int endMinute = 0;
	int intervalMinutes = 30;
	boolean enabled = true;
	LoadingDialog progressDialog;
	TextView startTimeText, endTimeText;
	TextView intervalText;
	private Context context;
	private Button saveButton;
	private SettingEntity settingEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadSettings();

		context = getActivity();
		progressDialog = new LoadingDialog(context);

		View v = inflater.inflate(R.layout.fragment_idle, container, false);
		String json = settingEntity.getFreeRemind();
		// The keys must match those written in onEventMainThread: sHour, sMin, endHour, endMin,
		// intervalTime and isopen, where 1 means on.
		if (json != null && json.length() >= 1) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				startHour = jsonObject.getInt("sHour");
				startMinute = jsonObject.getInt("sMin");
				endHour = jsonObject.getInt("endHour");
				endMinute = jsonObject.getInt("endMin");
				intervalMinutes = jsonObject.getInt("intervalTime");
				enabled = jsonObject.getInt("isopen") == 1;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		intervalText = (TextView) v.findViewById(R.id.textView1);
		startTimeText = (TextView) v.findViewById(R.id.textView2);
		endTimeText = (TextView) v.findViewById(R.id.textView3);

		// These rows open the time pickers for the end and start times, and the interval picker.
		v.findViewById(R.id.rl_advansetting_activetime)
				.setOnClickListener(new EndTimeClickListener(this));
		

		v.findViewById(R.id.rl_advansettings_calorieburn)
				.setOnClickListener(new StartTimeClickListener(this));
		

		v.findViewById(R.id.rl_advansettings_timezone)
				.setOnClickListener(new RepeatClickListener(this));
		

		Switch s = (Switch) v.findViewById(R.id.sw_idle_reminder);
		// Set before the listener is attached, so restoring the saved state does not show the save
		// button.
		s.setChecked(enabled);
		s.setOnCheckedChangeListener(new EnabledChangeListener(this));
		
		saveButton = (Button) v.findViewById(R.id.save);
		saveButton.setOnClickListener(new SaveAlarmClickListener(this));
		refreshTimeViews();
		return v;
	}

	public void loadSettings() {
		settingEntity = SettingController.getInstance()
				.getSetting(App.currentUserId());
	}

	private void setSaveButtonVisible(boolean isNeedVisible) {
		if (isNeedVisible) {
			saveButton.setVisibility(View.VISIBLE);
		} else {
			saveButton.setVisibility(View.GONE);
		}

	}

	// 供同包的监听器切换保存按钮
	static void updateSaveButton(IdleReminderFragment fragment, boolean isNeedVisible) {
		fragment.setSaveButtonVisible(isNeedVisible);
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
	 * 执行操作结果
	 */

	public void onEventMainThread(EventMessage event) {
		// obj is logged for every event, so an event with a null obj throws here. Under what 109
		// or 118, obj must be a numeric string; 108 selects this screen's success or failure.
		Log.d("dev", event.obj.toString());
		if (event.what == 109) {
			progressDialog.dismiss();
			Log.d("dev", event.obj.toString());
			switch (Integer.parseInt(event.obj.toString())) {
			case 108:

				Toast.makeText(getActivity(),
						getString(R.string.setting_succeed), Toast.LENGTH_SHORT)
						.show();

				// Written with the same keys that onCreateView reads, so the saved state is
				// restored the next time the view is created.
				final JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("sHour", startHour);
					jsonObject.put("sMin", startMinute);
					jsonObject.put("endHour", endHour);
					jsonObject.put("endMin", endMinute);
					jsonObject.put("intervalTime", intervalMinutes);
					jsonObject.put("isopen", enabled ? 1 : 0);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Stored locally and uploaded only on the success event, so a failed send leaves
				// the stored setting as it was.
				settingEntity.setFreeRemind(jsonObject.toString());
				settingEntity.setFreeRemindUpdateTime(DateUtils.currentMillis());
				SettingController.getInstance().saveSetting(settingEntity);
				((AccountAlarmActivity) getActivity()).refreshFragments();
				ServerApi.uploadSpareInfo(context, jsonObject.toString());
				setSaveButtonVisible(false);
				break;
			default:
				break;
			}
		} else if (event.what == 118) {
			progressDialog.dismiss();
			Log.d("dev", event.obj.toString());
			switch (Integer.parseInt(event.obj.toString())) {
			case 108:
				Toast.makeText(getActivity(),
						getString(R.string.setting_failed), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}

		} else if (event.what == "updateUserInfo".hashCode()) {

		}

	}

	/**
	 * Fills the three labels from the fields. When bindViews() is true, the hour is shown as the
	 * two parts returned by TimeFormatUtil.splitAmPm, followed by the padded minute. Otherwise the
	 * hour and the minute both go through padTwoDigits.
	 */
	private void refreshTimeViews() {
		if(((AccountAlarmActivity)getActivity()).bindViews()){
			String[] arr=TimeFormatUtil.splitAmPm(endHour);
			endTimeText.setText(arr[0]+" "+arr[1]+":"+TimeFormatUtil.padTwoDigits(endMinute));
		}else{
			endTimeText.setText(TimeFormatUtil.padTwoDigits(endHour) + ":"
					+ TimeFormatUtil.padTwoDigits(endMinute));
		}
		if(((AccountAlarmActivity)getActivity()).bindViews()){
			String[] arr=TimeFormatUtil.splitAmPm(startHour);
			startTimeText.setText(arr[0]+" "+arr[1]+":"+TimeFormatUtil.padTwoDigits(startMinute));
		}else{
			startTimeText.setText(TimeFormatUtil.padTwoDigits(startHour) + ":"
					+ TimeFormatUtil.padTwoDigits(startMinute));
		}
		// The index is clamped at 0 from below only, so intervalMinutes must be at most 75. For
		// example, 30 gives index 1 ("30min") and 10 gives index 0 ("15min").
		intervalText.setText(intervalOptions[(intervalMinutes / 15 - 1 < 0) ? 0
				: intervalMinutes / 15 - 1]);
	}

	/**
	 * Set to true by StartTimeClickListener and to false by EndTimeClickListener before the picker
	 * opens; setTime reads it to choose which pair of fields to change.
	 */
	boolean editingStart = true;

	public void setTime(int hour, int min) {
		// Shows the save button and updates only the hour, minute and label chosen by
		// editingStart. Nothing here checks that the start is before the end;
		// SaveAlarmClickListener does that check.
		Log.d("dev", "hour=" + hour + "min=" + min);
		setSaveButtonVisible(true);
		if (editingStart) {
			startHour = hour;
			startMinute = min;
			if(((AccountAlarmActivity)getActivity()).bindViews()){
				String[] arr=TimeFormatUtil.splitAmPm(this.startHour);
				startTimeText.setText(arr[0]+" "+arr[1]+":"
						+ TimeFormatUtil.padTwoDigits(this.startMinute));
			}else{
				startTimeText.setText(TimeFormatUtil.padTwoDigits(this.startHour) + ":"
						+ TimeFormatUtil.padTwoDigits(this.startMinute));
			}
		} else {
			endHour = hour;
			endMinute = min;
			if(((AccountAlarmActivity)getActivity()).bindViews()){
				String[] arr=TimeFormatUtil.splitAmPm(endHour);
				endTimeText.setText(arr[0]+" "+arr[1]+":" + TimeFormatUtil.padTwoDigits(endMinute));	
			}else{
				this.endTimeText.setText(TimeFormatUtil.padTwoDigits(endHour) + ":"
					+ TimeFormatUtil.padTwoDigits(endMinute));
		
			}
		}

	}

	public void setIntervalIndex(int index) {
		// The inverse of the label lookup: index 1 gives 30 minutes and index 4 gives 75. index
		// must be 0 to 4, or the label lookup throws.
		setSaveButtonVisible(true);
		Log.d("dev", "Index=" + index);
		intervalMinutes = 15 * (index + 1);
		intervalText.setText(intervalOptions[index]);
	}

	/**
	 * 生成久坐提醒的蓝牙实体
	 */
	final Send_Free_Remind_Struct toBluetoothEntity() {
		// The enabled flag becomes 1 or 0, and every value is narrowed to byte in the order the
		// struct constructor takes them.
		byte es;
		if (enabled) {
			es = 1;
		} else {
			es = 0;
		}
		Send_Free_Remind_Struct freeRemindEntity = new Send_Free_Remind_Struct(es,
				(byte) intervalMinutes, (byte) startHour, (byte) startMinute,
				(byte) endHour, (byte) endMinute);
        return freeRemindEntity;
	}

}
