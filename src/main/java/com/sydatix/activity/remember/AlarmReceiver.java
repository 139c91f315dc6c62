/*
 * Handles a fired reminder broadcast for one calendar entry by queuing it with any still-pending
 * reminders and showing the newest one in RemindDialog. onReceive loads the entry and stops if it
 * is missing or flagged as deleted. It then replaces any queued record for the same user and
 * entry, appends the new record and saves the whole queue as one string in SettingsStore. Next it
 * starts the ringtone, fills the dialog and calls CalendarUtils.scheduleReminder with the entry.
 * showNextReminder pops the shown record and displays the one before it, so queued reminders
 * appear newest first.
 */
package com.sydatix.activity.remember;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.RemindDialog;
import com.prolificinteractive.materialcalendarview.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 提醒功能不放在通知栏中，只用弹窗的方式
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Queue of pending reminder records, rebuilt from SettingsStore on each broadcast; its last
	 * element is the one the dialog shows.
	 */
	List<String> remindList = new ArrayList<String>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String userId = intent.getStringExtra("userId");
		String calendarId = intent.getStringExtra("calendarId");//event的ID
		CalendarInfo calendarInfo = CalendarController.getInstance()
				.getCalendarInfo(userId, calendarId);
		if (calendarInfo == null) {
			return;
		}
		if(calendarInfo.getDeleteFlag()==1){
			return;
		}
		//1、读取保存的待显示提醒，去掉当前这个event的旧记录
		String userInfo = userId + "," + calendarId;
		remindList.clear();
		String reminder = SettingsStore.getInstance().getDialogReminds();
		if (!TextUtils.isEmpty(reminder)) {//如果提醒字符串记录不为空
			String[] sz = reminder.split(";");//返回的是string数组
			for (String s : sz) {
				// The trailing comma in the prefix keeps calendarId 12 from matching a record
				// stored for 123.
				if (!s.startsWith(userInfo + ",")) {//如果这条记录不属于当前这个收到的通知
					remindList.add(s);
				}
			}
		}
		//2、然后就对这个新添加的提醒通知记录，开始处理。确定时间。
		int minutes = intent.getIntExtra("minutes", 0);
		String[] timeDisplay = buildTimeTexts(context, minutes,calendarInfo.getRepeatType()); //返回：[0]timeStr，[1]dateStr
		//记录格式：userId,calendarId,minutes,timeStr,dateStr,title,type; the title is Uri-encoded so it holds no , or ;
		remindList.add(userInfo + "," + minutes + "," + timeDisplay[0] + ","//[0]为准时或多少分钟/小时/天后
				+ timeDisplay[1] + "," + Uri.encode(calendarInfo.getTitle()) + "," //[1]表示月-日 时:分
				+ calendarInfo.getType());

		//通过remindList再次拼接出新的要保存的字符串
		String newReminder = "";
		for (String s : remindList) {
			newReminder += s + ";";
		}
		if (newReminder.length() > 1) {
			newReminder = newReminder.substring(0, newReminder.length() - 1);
		}
		SettingsStore.getInstance().setDialogReminds(newReminder);

		// The ringtone comes from App, so an alarm arriving while it already plays does not
		// restart it.
		if (!App.getInstance2().getRingtone().isPlaying()) {
			App.getInstance2().getRingtone().play();
		}

		//3、配置并显示提醒对话框
		final RemindDialog remindDialog = RemindDialog.getInstance(context);
		// The count covers this record plus older queued ones; for example, two stored records
		// plus this one gives 3.
		remindDialog.setRemindNum(remindList.size());
		remindDialog.setTitle(getTypeLabel(calendarInfo.getType()) + calendarInfo.getTitle());
		remindDialog.setRemindTime(timeDisplay[0], timeDisplay[1]);

		remindDialog.setWaitVisible(false);
		if (remindList.size() > 1) {
			remindDialog.setCloseText(context
					.getString(R.string.dialog_remind_next));//还有其它待显示的提醒时，关闭按钮显示为“下一个”
			remindDialog.setCancelVisible(true);//只有remindList.size()>1的时候才显示cancel
		} else {
			remindDialog.setCloseText(context
					.getString(R.string.dialog_remind_close));
			remindDialog.setCancelVisible(false);
		}
		remindDialog.setWaitClickListener(new SaveAndShowClickListener(this, context, remindDialog));
		remindDialog.setCancelClickListener(new StopAlarmDismissClickListener(this, remindDialog));
		remindDialog.setCloseClickListener(new ConfirmClickListener(this, context, remindDialog));
		remindDialog.setOnDismissListener(new StopAlarmOnDismissListener(this));

		// Back key and outside touch may dismiss the dialog only when this is the sole pending
		// record; showNextReminder applies the same rule after each pop.
		if (remindList.size() == 1) {
			remindDialog.setCancelable(true);
			remindDialog.setCanceledOnTouchOutside(true);
		} else {
			remindDialog.setCancelable(false);
			remindDialog.setCanceledOnTouchOutside(false);
		}
		// An overlay window lets the dialog appear from a receiver context without an activity;
		// from Android 8 on, apps targeting it may only use the application overlay type.
		remindDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		remindDialog.show();
		CalendarUtils.scheduleReminder(calendarInfo);
	}

	/**
	 * Type 1 maps to task and 2 to anniversary; every other value falls back to meeting. Each
	 * label ends with ": " so the title can follow directly.
	 */
	public String getTypeLabel(int type) {
		switch (type) {
		case 1:
			return App.getInstance2().getString(R.string.remember_task) + ": ";
		case 2:
			return App.getInstance2().getString(R.string.remember_anniversary)
					+ ": ";
		}
		return App.getInstance2().getString(R.string.remember_meeting) + ": ";
	}
	
	/**
	 * Example: with records a, b and c queued, one call removes c and shows b with count 2 and the
	 * next text. A second call shows a with count 1, the close text and a cancelable dialog. A
	 * third call empties the list and dismisses the dialog.
	 */
	void showNextReminder(Context context, RemindDialog remindDialog,
			List<String> remindList) {
		// Drops the record just shown; the new last record becomes the one displayed. Fields 3 and
		// 4 are the time texts, 5 the encoded title and 6 the type.
		remindList.remove(remindList.size() - 1);
		// When the popped record was the only one, the dialog closes and the stored string is not
		// rewritten in this branch.
		if (remindList.size() <= 0) {
			remindList.clear();
			remindDialog.dismiss();
		} else {
			if (remindList.size() == 1) {
				remindDialog.setCloseText(context
						.getString(R.string.dialog_remind_close));
				remindDialog.setCancelVisible(false);
				remindDialog.setCancelable(true);
				remindDialog.setCanceledOnTouchOutside(true);
			} else {
				remindDialog.setCloseText(context
						.getString(R.string.dialog_remind_next));
				remindDialog.setCancelVisible(true);
				remindDialog.setCancelable(false);
				remindDialog.setCanceledOnTouchOutside(false);
			}
			String remindItem = remindList.get(remindList.size() - 1);
			String[] items = remindItem.split(",");
			remindDialog.setRemindNum(remindList.size());
			try {
				int type = Integer.parseInt(items[6]);
				String typeName = getTypeLabel(type);
				remindDialog.setTitle(typeName + Uri.decode(items[5]));
			} catch (Exception e) {
				remindDialog.setTitle(Uri.decode(items[5]));
			}
			remindDialog.setRemindTime(items[3], items[4]);
			String newReminder = "";
			for (String s : remindList) {
				newReminder += s + ";";
			}
			if (newReminder.length() > 1) {
				newReminder = newReminder
						.substring(0, newReminder.length() - 1);
			}
			SettingsStore.getInstance().setDialogReminds(newReminder);
		}
	}

	/**
	 *
	 * @param context
	 * @param minutes
	 * @param type 重复类型
	 * @return 第一个String：准时或多少分钟/小时/天后的文字，第二个String：表示当前时间往后推移minutes的时刻（月日时分，重复类型为5或6时为农历日期）
	 *
	 */
	private String[] buildTimeTexts(Context context, int minutes,int type) {
		String timeStr;
		String dateStr;
		//获取到当前的时间
		Calendar calendar = java.util.Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		int curMinute = calendar.get(Calendar.MINUTE);
		//计算minutes分钟后的时间
		if (minutes == 0) {
			timeStr = context.getString(R.string.on_time);
		} else {
			// Example: 23:50 on 31 December plus 30 minutes gives 00:20 on 1 January of the next
			// year.
			if (minutes < 60) {
				timeStr = minutes + context.getString(R.string.minutes_after);
				curMinute+=minutes;
				if(curMinute>=60){
					curMinute-=60;
					++curHour;
					if(curHour>23){
						curHour=0;
						++curDay;
						int maxDay= LunarCalendar.solarMonthDays(curYear, curMonth);
						if(curDay>maxDay){
							curDay=1;
							++curMonth;
							if(curMonth>12){
								curMonth=1;
								++curYear;
								curHour=0;
							}
						}
					}
				}
			} else if (minutes < 24 * 60) {//比一天还小
				timeStr = minutes / 60+ context.getString(R.string.hours_after);
				curHour += minutes / 60;
				if (curHour > 23) {
					curHour = curHour - 24;
					++curDay;
					int maxDay= LunarCalendar.solarMonthDays(curYear, curMonth);
					if(curDay>maxDay){
						curDay=1;
						++curMonth;
						if(curMonth>12){
							curMonth=1;
							++curYear;
						}
					}
				}
			} else {
				// Example: 30 January plus 4320 minutes gives day 33; if that month has 31 days,
				// this becomes day 2 of the next month. Only one month boundary is carried.
				timeStr = minutes / (24 * 60)
						+ context.getString(R.string.days_after);
				curDay += minutes / (24 * 60);
				int maxDay= LunarCalendar.solarMonthDays(curYear, curMonth);
				if(curDay>maxDay){
					curDay=curDay-maxDay;
					++curMonth;
					if(curMonth>12){
						curMonth=1;
						++curYear;
					}
				}
			}
		}
		
		// Repeat types 5 and 6 show a lunar date: elements 1 and 2 of the converted date are
		// passed as month and day, and element 3 equal to 1 sets the last flag.
		if(type==5||type==6){
			int[] lunarDate= LunarCalendar.solarToLunar(curYear, curMonth, curDay);
			dateStr = CalendarUtils.formatMonthDayTimeLocalized(
					lunarDate[1], lunarDate[2], curHour, curMinute,
					lunarDate[3] == 1);
		}else{
			dateStr = CalendarUtils.formatMonthDayTime(curMonth,curDay, curHour, curMinute);
		}

		return new String[] { timeStr, dateStr };
	}
}
