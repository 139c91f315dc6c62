/*
 * Advanced settings screen: a menu of rows that open sub-screens for units, week start, sleep
 * sensitivity and map type, plus a share dialog. onCreate wires the rows to click handlers and,
 * when the stored time-zone flag is set, stores the device's current zone ID. onResume refreshes
 * the first-day, food-country and map labels from stored settings, so values changed in a
 * sub-screen appear on return. onActivityResult stores the zone string found under the "zone"
 * extra, the key AccountTimeZoneActivity puts in its result.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.activity.history.gps.map.MapFactory;
import com.sydatix.activity.history.gps.tool.GpsSportService;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.ShareDialog;

import java.util.TimeZone;

public class AccountSettingsActivity extends LegacyActivity implements  View.OnClickListener {
    private TextView foodCountryView;
    private TextView mapTypeView;

    TextView firstDayView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_advansettings);
        showLeftButton();

        bindViews();

        Switch sw_setting_automate = (Switch) findViewById(R.id.sw_setting_automate);
        RelativeLayout rlAdvansettingUnits = (RelativeLayout) findViewById(R.id.rl_advansetting_units);
        firstDayView = (TextView) findViewById(R.id.firstday_of_week);
        RelativeLayout rlAdvansettingStartday = (RelativeLayout) findViewById(R.id.rl_advansetting_startday);
        RelativeLayout rlAdvansettingFooddata = (RelativeLayout) findViewById(R.id.rl_advansetting_fooddata);
        RelativeLayout rlAdvansettingSleepsensitivity = (RelativeLayout) findViewById(R.id.rl_advansetting_sleepsensitivity);
        RelativeLayout rlAdvansettingShare = (RelativeLayout) findViewById(R.id.rl_advansetting_share);

        mapTypeView = (TextView) findViewById(R.id.tv_cur_map);
        // When the flag is on, the zone is read from the device each time this screen is created
        // and replaces the stored one. Here the switch is only ever set to checked.
        if (SettingsStore.getInstance().isTimeZone()) {
            TimeZone zone = TimeZone.getDefault();
            SettingsStore.getInstance().setTimeZone(zone.getID());
            sw_setting_automate.setChecked(true);
        }
        rlAdvansettingUnits.setOnClickListener(this);
        rlAdvansettingStartday.setOnClickListener(this);
        rlAdvansettingFooddata.setOnClickListener(this);
        rlAdvansettingSleepsensitivity.setOnClickListener(this);
        rlAdvansettingShare.setOnClickListener(this);
        findViewById(R.id.rl_advansetting_map).setOnClickListener(this);

        // A view holds a single click listener, so this replaces the listener set a few lines
        // above. Taps on the start-day row open StartWeekActivity directly.
        rlAdvansettingStartday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSettingsActivity.this,StartWeekActivity.class));
            }
        });
        bindFoodCountryView();
    }

    private void bindFoodCountryView() {
        foodCountryView=(TextView)findViewById(R.id.food_country_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Code 2 shows Monday; any other value shows Sunday.
        if (SettingsStore.getInstance().getFirstDayOfWeek() == 2) {
            firstDayView.setText(getString(R.string.monday));
        } else {
            firstDayView.setText(getString(R.string.sunday));
        }
        // Only "zh" and "us" change the label; any other id leaves the label's existing text.
        if(SettingsStore.getInstance().getFoodCountryId().equals("zh")){
            foodCountryView.setText(R.string.selected_cuntry_name);
        }else if(SettingsStore.getInstance().getFoodCountryId().equals("us")){
            foodCountryView.setText(R.string.united_states);
        }

        // Type 0 shows the google_map string and any other value shows the baidu_map string.
        if(MapFactory.getMapType() == 0){
            mapTypeView.setText(R.string.google_map);
        }else{
            mapTypeView.setText(R.string.baidu_map);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void bindViews(){
        setTitle(R.string.account_advancedsetting);
    }

    /**
     * Dispatches by view id to the matching sub-screen, dialog or running-workout prompt.
     */
    @Override
    public void onSingleClick(View view) {
        switch (view.getId()){
            case R.id.rl_advansetting_units:
                startActivity(new Intent(this, AccountSetingUnitActivity.class));
                break;

            case R.id.rl_advansetting_startday:
                startActivity(new Intent(this,StartWeekActivity.class));
                break;


           case R.id.rl_advansetting_sleepsensitivity:
               startActivity(new Intent(this,SleepSensitivityActivity.class));
               break;
            case R.id.rl_advansetting_share:
                new ShareDialog(this).show();
                break;
            case R.id.rl_advansetting_map:
                // the map type cannot change while a GPS workout is running
                if(GpsSportService.isRunning()){
                    // The dialog offers goto_sport and cancel buttons, and GpsSportDialogListener
                    // handles the user's choice.
                    ConfirmDialog.show(this,R.string.reminder,R.string.running_can_not_chang_map_type,new GpsSportDialogListener(this),new int[]{R.string.goto_sport,R.string.cancel}).show();
                }else{
                    startActivity(new Intent(this, MapSettingActivity.class));
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0:
                // The zone is stored only on RESULT_OK. data is read without a null check, so the
                // returning screen must supply an Intent whenever it reports RESULT_OK.
                if (resultCode == RESULT_OK) {
                    String zone = data.getStringExtra("zone");
                    SettingsStore.getInstance().setTimeZone(zone);
                }
                break;
        }
    }
}
