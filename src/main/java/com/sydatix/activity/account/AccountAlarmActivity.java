/*
 * Hosts two pages in a ViewPager: page 0 is the alarm list fragment and page 1 is the idle
 * reminder fragment. Each page has a tab view, and the title bar has a create button. Selections
 * from the string and time picker fragments are forwarded to the idle reminder fragment. Activity
 * results are passed to the alarm list only when the request and result codes are both 10001 or
 * both 10002. These match the insert and update codes that AccountAddtimer returns.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;

import java.util.ArrayList;

/**
 * 静止提醒、时钟 界面
 */
public class AccountAlarmActivity extends BeaconActivity
        implements StringPickerFragment.OnItemSelectedListener, TimePickerFragment.OnTimePickedListener{

    AlarmListFragment alarmFragment;
    IdleReminderFragment chronFragment;


    /**
     * view
     */

    ViewPager viewPager;

    TextView alarmTab;
    /**
     * The marker under the alarm tab: shown while page 0 is selected.
     */
    View tabIndicator;
    TextView chronTab;

    /**
     * fragment 集合
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Parameters
     */
    Boolean is12Hour;

    /**
     * Intent
     */
    Intent intent;

    /**
     * Despite its name, this only returns the 12-hour flag read in onCreate. The flag is null
     * until onCreate has run.
     */
    public Boolean bindViews() {
        return is12Hour;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intent = getIntent();
        is12Hour = intent.getBooleanExtra("radiocheckstate", false);
        setContentView(R.layout.activity_alarm_main);
        initViewPager();
        initTitleBar();
    }

    @Override
    public void onItemSelected(int index) {
        Log.d("liu", "hour=getStringIndex");
        // Depends on initViewPager having created chronFragment.
        chronFragment.setIntervalIndex(index);
    }

    @Override
    public void onTimePicked(int hour, int minute){
        Log.d("liu", "hour=getTime");
        chronFragment.setTime(hour, minute);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result whose codes do not form one of these two pairs is ignored.
        if (requestCode == 10001 && resultCode == 10001) {
            alarmFragment.handleAlarmResult(10001, 10001, data);
        } else if (requestCode == 10002 && resultCode == 10002) {
            alarmFragment.handleAlarmResult(10002, 10002, data);
        }
    }

    /**
     * Asks both pages to reload their stored settings.
     */
    public void refreshFragments() {
        alarmFragment.loadSetting();
        chronFragment.loadSettings();
    }

    public void initTitleBar() {
        setTitle(getResources().getString(R.string.silent_alarms_ldle));
        showRightImageButton();
        rightImageButton.setImageResource(R.drawable.create);
        rightImageButton.setOnClickListener(new AddAlarmClickListener(this));
    }

    public void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager_alarm);
        alarmFragment = new AlarmListFragment();
        chronFragment = new IdleReminderFragment();

        fragments.add(alarmFragment);
        fragments.add(chronFragment);

        // The adapter serves the same two fragment instances from the list, so the list order
        // fixes which page is 0 and which is 1.
        AlarmPagerAdapter pagerAdapter = new AlarmPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        alarmTab = (TextView) findViewById(R.id.tv_imgb_alarm);
        chronTab = (TextView) findViewById(R.id.tv_imgb_chron);
        tabIndicator = findViewById(R.id.v_tab_indicator);

        alarmTab.setOnClickListener(new AlarmTabClickListener(this));
        chronTab.setOnClickListener(new ChronographTabClickListener(this));

        viewPager.setOnPageChangeListener(new AccountAlarmPageListener(this));
    }

    /**
     * Makes the save button on the alarm list page visible.
     */
    public void enableAlarmTab() {
        alarmFragment.setSaveButtonVisible(true);
    }

    /**
     * VPadapter集成
     */
    public class AlarmPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public AlarmPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.fragments = list;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
