/*
 * Shows the user's avatar, nickname and a registration-based date text, above a pull-to-refresh
 * list of day items (steps and sleep) with goal percentages. onResume refreshes the header,
 * registers the DaySummary observers and fills the list only on the first resume; onPause
 * unregisters the observers. populateDayItems moves the shared summary's time between the selected
 * day and today to read list values and goal ratios. The right image button opens the profile edit
 * screen.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cymetro.common.ui.BaseActivity;
import com.cymetro.common.ui.view.CircleImageView;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.adapter.PersonalInfoAdapter;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.DaySummary;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.K3SleepEntity;
import com.sydatix.datamanager.entity.ValueHolder;
import com.sydatix.util.ImageLoaderHelper;
import com.sydatix.util.SettingsStore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountPersonInfosActivity extends BaseActivity {

	private CircleImageView avatarImage;
	private TextView nameText;
	private TextView dateText;
    private PersonalInfoAdapter adapter;

    /**
     * The values read from this summary depend on the last setTime call, so populateDayItems sets
     * the time before each read and leaves it on the list's day.
     */
    private DaySummary summary;

	/**
	 * Backs the adapter; each populateDayItems call appends two items (steps, then sleep) without
	 * clearing the list.
	 */
	private List<ValueHolder> dataList = new ArrayList<ValueHolder>();
    /**
     * Day selector passed to ChartPeriod.DAY.getStartTime for the list items; the goal texts
     * always use offset 0.
     */
    int dayOffset = 0;

    private TextView moveGoalText;
    private TextView sleepGoalText;

    /**
     * Keeps the list from being filled again on later resumes, for example after returning from
     * the edit screen, since populating appends and would duplicate rows.
     */
    private boolean loaded = false;

    PullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_infos);
        setRightImageIcon(R.drawable.edit);
        showRightImageButton();
        setTitleTextColor(getResources().getColor(R.color.gray_66));

		setTitle(getString(R.string.profile));
        summary = new DaySummary();
		bindViews();
	}

	private void bindViews() {
		avatarImage = (CircleImageView) findViewById(R.id.img_person_picture);
		nameText = (TextView) findViewById(R.id.name_tv);
		dateText = (TextView) findViewById(R.id.date_tv);
        moveGoalText = (TextView) findViewById(R.id.move_goal_tv);
        sleepGoalText = (TextView) findViewById(R.id.sleep_goal_tv);
        listView = (PullToRefreshListView)findViewById(R.id.listview_info_personal);

        // Refresh is triggered by pulling at the bottom of the list and handled by
        // PersonInfosRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PersonInfosRefreshListener(this));

        adapter = new PersonalInfoAdapter(this, dataList);
        listView.setAdapter(adapter);
	}



	@Override
	protected void onResume() {
		super.onResume();
		ImageLoaderHelper.displayHeadIcon(
				App.getCurrentUser().getHeadIcon(), avatarImage);
		nameText.setText(App.getCurrentUser().getNickName());
        long timeRegist = App.getCurrentUser().getTimeRegist();
        // As on the edit screen, a registration time below 10000 ms falls back to the stored first
        // launch time.
        Calendar cal = DateUtils.calendarOf(timeRegist < 10000? SettingsStore.getInstance().getFirstLaunchTime() : timeRegist);
        DateTextHelper.setLivingUpText(dateText, cal);

        // Paired with unregisterObservers in onPause, so the summary only observes while this
        // screen is in the foreground.
        summary.registerObservers();
        if(!loaded){
            loaded = true;
            populateDayItems();
        }
	}

    @Override
    protected void onPause() {
        super.onPause();

        summary.unregisterObservers();
    }

    @Override
	protected void onRightImageClick() {
		Intent intent = new Intent(AccountPersonInfosActivity.this,
				AccountModifyUserInfoActivity.class);
		startActivity(intent);
	}


    /**
     * 填充数据表
     */
    final void populateDayItems(){

        long dayStart = ChartPeriod.DAY.getStartTime(dayOffset);

        //【今天走了xx步】
        ValueHolder stepsHelper = new ValueHolder(1);
        summary.setTime(dayStart);

        ArrayList<K3DevSport> stepsListEntities = (ArrayList) HistoryProxyRegistry.getSportProxy().getDayData(AccountPersonInfosActivity.class, dayStart);
        // The time shown on the steps row is that of the last sport entry of the day, or the
        // current time when the day has none.
        Calendar dateTime = DateUtils.calendarOf(stepsListEntities.size() == 0 ? DateUtils.currentMillis() : stepsListEntities.get(stepsListEntities.size()-1).getTime().getMillis());

        stepsHelper.setCount(R.drawable.steps);
        stepsHelper.setLabel(getString(R.string.you_moved));
        stepsHelper.setUnit(getString(R.string.steps));
        stepsHelper.setValue(Integer.valueOf(summary.getDev_step()));
        stepsHelper.setTimestamp(dayStart);
        // Formatted as HH:mm through formatTwoDigits; 9 hours 5 minutes gives "09:05".
        stepsHelper.setColor(formatTwoDigits(dateTime.get(Calendar.HOUR_OF_DAY)) + ":" + formatTwoDigits(dateTime.get(Calendar.MINUTE)));

        dataList.add(stepsHelper);
        adapter.notifyDataSetChanged();

        // Goal percentages always use today's summary, whatever dayOffset is, and the time is
        // reset to dayStart afterwards.
        summary.setTime(ChartPeriod.DAY.getStartTime(0));
        moveGoalText.setText(UnitFormatter.getInstance().formatRatioPercent(summary.getDev_step(), summary.getStepsGoals(), summary.getDev_step()));

        summary.setTime(dayStart);
        ValueHolder sleepHelper = new ValueHolder(0);

        K3SleepEntity k3SleepEntity = HistoryProxyRegistry.getSleepProxy().getLatestSleepEntity();
        // Uses the latest sleep entity overall rather than one for dayStart, falling back to the
        // current time when there is none.
        dateTime = DateUtils.calendarOf(k3SleepEntity == null?DateUtils.currentMillis(): k3SleepEntity.getTime().getMillis());


        sleepHelper.setCount(R.drawable.life_icon_sleep);
        sleepHelper.setLabel(getString(R.string.you_sleep));
        sleepHelper.setColor(getString(R.string.remind_moment));
        sleepHelper.setValue(Integer.valueOf(summary.getSleepDuration()));
        sleepHelper.setUnit("");
        sleepHelper.setTimestamp(dayStart);
        sleepHelper.setColor(formatTwoDigits(dateTime.get(Calendar.HOUR_OF_DAY)) + ":" + formatTwoDigits(dateTime.get(Calendar.MINUTE)));
        dataList.add(sleepHelper);
        adapter.notifyDataSetChanged();

        summary.setTime(ChartPeriod.DAY.getStartTime(0));
        sleepGoalText.setText(UnitFormatter.getInstance().formatRatioPercent(summary.getSleepTime(), summary.getSleepGoals(), summary.getSleepTime()));

        summary.setTime(dayStart);
    }

    /**
     * Pads values 0 to 9 with a leading zero: 7 gives "07", 12 gives "12"; negative values also
     * get the prefix.
     */
    String formatTwoDigits(int time){
        return time < 10? "0" + time : "" + time;
    }

}
