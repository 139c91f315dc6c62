/*
 * Lets the user edit either the reminder offsets or the repeat rule of one calendar entry, as
 * chosen by the type extra, and returns the edited value as the activity result. onCreate reads
 * the entry's start time and current settings from the intent, and initOptions then builds the
 * options for that mode, marks those matching the incoming values and fills the grid. Grid taps go
 * to AlarmConfigItemListener, which receives this activity. The result is built when the back view
 * is clicked: for reminder mode, bindViews first turns the selected options into a comma-separated
 * list of minutes.
 */
package com.sydatix.activity.remember;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.adapter.ConfigAdapter;
import com.sydatix.datamanager.entity.ConfigInfo;
import com.sydatix.util.CalendarUtils;
import com.sydatix.view.RemindTipsView;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 配置设置，具体来说就是 重复的设置和提醒时间的设置
 * 
 */
public class AlarmConfigActivity extends BeaconActivity {

	private TextView titleView3;

	/**
	 * In reminder mode it holds one tips view per selected offset, rebuilt by refreshRemindTips;
	 * in repeat mode it holds the single repeatTipView.
	 */
	private LinearLayout tipsContainer;//装的是tips

	/**
	 * 
	 * type: 0：提醒设置、1：重复设置
	 */
	int type = 0;

	ConfigAdapter adapter;

	/**
	 * Values are minutes before the entry; the last entry is added last and means no reminder, so
	 * bindViews and initOptions leave it out when reading or matching values.
	 */
	List<ConfigInfo> remindOptions = new ArrayList<ConfigInfo>();

	private RemindTipsView repeatTipView;

	List<ConfigInfo> repeatOptions = new ArrayList<ConfigInfo>();

	/**
	 * Start of the entry in epoch milliseconds, used for each reminder moment and, through
	 * calendarDay, for the repeat text.
	 */
	private long calendarTime;

	/**
	 * 以逗号分隔的提醒分钟数，如：5,10,60
	 */
	private String remindTime = "";

	int repeatType = 0;

	private String repeatExtras = "";

	private Calendar calendar = Calendar.getInstance();

	private CalendarDay calendarDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_config);
		//bundle里面装着type（0：提醒设置，1：重复设置）以及日程的时间、提醒时间和重复信息
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type", 0);
		calendarTime = bundle.getLong("calendarTime");
		remindTime = bundle.getString("remindTime");
		repeatType = bundle.getInt("repeatType", 0);
		repeatExtras = bundle.getString("repeatExtras");
		//获取到上面的日期后，通过CalendarDay把日期包装一下
		calendar.setTimeInMillis(calendarTime);
		calendarDay = CalendarDay.from(calendar);

		titleView3 = (TextView) findViewById(R.id.tv_title);
		tipsContainer = (LinearLayout) findViewById(R.id.ll_tips);
		GridView gridView = (GridView) findViewById(R.id.gv_config);
		adapter = new ConfigAdapter(this, type);
		gridView.setAdapter(adapter);
		findViewById(R.id.ib_back).setOnClickListener(this);
		gridView.setOnItemClickListener(new AlarmConfigItemListener(this));
		initOptions();
	}

	@Override
	public void onSingleClick(View v) {
		super.onSingleClick(v);
		switch (v.getId()) {
			case R.id.ib_back: { //根据type类型来决定要往Intent里面放进哪些信息，然后设置回传结果，finish。
				Intent intent = new Intent();
				// Mode 0 returns only remindTime, mode 1 returns the repeat text, type and extras,
				// and any other mode returns an empty intent, still with RESULT_OK.
				if (type == 0) {
					bindViews();
					intent.putExtra("remindTime", remindTime);//bindViews后remindTime为由数字拼接的字符串
				} else if (type == 1) {
					intent.putExtra("repeatTips", repeatTipView.getTipsOnly());
					intent.putExtra("repeatType", repeatType);

					if (repeatType == 9) { //重复类型为9时，向intent里面添加间隔天数2和5
						// For type 9 the returned extras come from fixed arguments, not from the
						// repeatExtras received in onCreate.
						String currentRepeatExtras = CalendarUtils
								.buildRateJson(2, "2,5");
						intent.putExtra("repeatExtras", currentRepeatExtras);
					} else {//其它重复类型则向intent中添加空的间隔。
						intent.putExtra("repeatExtras", "");
					}
				}
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

			default:
				break;
		}
	}

	/**
	 * Example: with the 5-minute and 1-hour items selected and no-remind off, the loop builds
	 * "5,60," and the trailing comma is cut to give "5,60"; with no-remind selected, remindTime
	 * becomes empty.
	 */
	final void bindViews() { //根据选中的提醒项拼接出remindTime
		String timeString = "";
		ConfigInfo info= remindOptions.get(remindOptions.size() - 1);
		boolean isNoRemind = info.isSelected(); //最后一项为“不提醒”

		if (!isNoRemind) {
			for (int i = 0; i < remindOptions.size() - 1; i++) {
				ConfigInfo temp = remindOptions.get(i);

				if (temp.isSelected()) {//具体的时间被选中后，将时间拼接成一个字符串。。。
					timeString += temp.getValue() + ",";
				}
			}
			timeString = timeString.substring(0, timeString.length() - 1);
		}

		remindTime = timeString;
	}

	private void initOptions() {
		String title = "";

		if (type == 0) {
			title = getString(R.string.title_remind_setting);

			remindOptions.add(new ConfigInfo(0, getString(R.string.on_time)));//0
			remindOptions.add(new ConfigInfo(5, getString(R.string.minutes_ago)));//1
			remindOptions.add(new ConfigInfo(10, getString(R.string.minutes_ago)));//2
			remindOptions.add(new ConfigInfo(30, getString(R.string.minutes_ago)));//3
			remindOptions.add(new ConfigInfo(60, getString(R.string.hours_ago)));//4
			remindOptions.add(new ConfigInfo(24 * 60, getString(R.string.days_ago)));//5
			remindOptions.add(new ConfigInfo(24 * 60 * 3, getString(R.string.days_ago)));//6
			remindOptions.add(new ConfigInfo(0, getString(R.string.no_remind)));//7不设置

			//remindTime为空时选中最后一项“不提醒”
			if (TextUtils.isEmpty(remindTime)) {
				remindOptions.get(remindOptions.size() - 1).setIsSelect(true);//选择类别“不提醒”
			} else {//否则选中remindTime中包含的各项
				// Wrapping both ends in commas makes each value match only as a whole token: for
				// "5,60" the text ",5,60," contains ",5," and ",60," but not ",10,", so items 1
				// and 4 get selected. The loop stops before the last item, so a 0 selects only the
				// on-time entry.
				String temp = "," + remindTime + ",";
				for (int i = 0; i < remindOptions.size() - 1; i++) {
					ConfigInfo info = remindOptions.get(i);

					if (temp.contains("," + info.getValue() + ",")) {
						info.setIsSelect(true);
					}
				}
			}
			adapter.setConfigs(remindOptions);
			refreshRemindTips();
		} else if (type == 1) {
			title = getString(R.string.title_repeat_setting);

			repeatTipView = new RemindTipsView(this);
			tipsContainer.addView(repeatTipView);//往布局中添加一个RemindTipsView

			String[] tmp = getResources().getStringArray(R.array.repeat_time);
			// Option values are array indices, so an incoming repeatType equal to one of the last
			// three hidden indices leaves nothing selected.
			for (int i = 0; i < tmp.length - 3; i++) {
				//不显示数组中的最后三项
				ConfigInfo info = new ConfigInfo(i, tmp[i]);
				if (repeatType == i) {
					info.setIsSelect(true);//选中intent传来的repeatType
				}
				repeatOptions.add(info);
			}
			adapter.setConfigs(repeatOptions);
			updateRepeatTips(repeatType);
		}

		titleView3.setText(title);
	}

	/**
	 * 刷新提醒时间项 集合采用tipsContainer装着各个remindOptionTips。
	 */
	final void refreshRemindTips() {
		tipsContainer.removeAllViews();//首先清空这个布局所有的view

		if (TextUtils.isEmpty(remindTime)) { //如果时间为空：显示为无提醒
			RemindTipsView remindTipsView = new RemindTipsView(this);
			remindTipsView.setTipsOnly(getString(R.string.no_remind));
			tipsContainer.addView(remindTipsView);
		} else {//remindTime是一串以逗号拼接的数字
			String[] items = remindTime.split(",");//分割成一个一个元素

			Calendar calendar1 = Calendar.getInstance();
			for (String item : items) { // 重要方法CalendarUtils.computeReminderTime() 计算提醒时间
				long reminderTime = CalendarUtils.computeReminderTime(
						calendar1.getTimeInMillis(), calendarTime, item,
						repeatType, repeatExtras);

				RemindTipsView remindTipsView = new RemindTipsView(this);
				// Each item must be a plain integer such as "5" or "60", as bindViews produces;
				// any other text makes Integer.valueOf throw NumberFormatException.
				remindTipsView.bindRemind(reminderTime, Integer.valueOf(item));
				tipsContainer.addView(remindTipsView);
			}
		}
	}

	final void updateRepeatTips(int type) {
		String tips = CalendarUtils.describeRepeatWithStart(type, calendarDay);
		repeatTipView.setTipsOnlyAndContext(tips);
	}

	@Override
	public void onBackPressed() {
		// Passes the back view to the same onClick that the back view is wired to, so the back key
		// follows the same path as tapping that view.
		View v = findViewById(R.id.ib_back);
		onClick(v);
	}
}
