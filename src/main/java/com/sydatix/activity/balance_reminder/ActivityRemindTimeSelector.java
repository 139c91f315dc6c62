/*
 * Shows hour and minute pickers preset from the "currentTime" extra and returns the chosen time as
 * "HH:MM" with result code 3. bindViews parses the extra into selectedHour and selectedMinute, and
 * initPickers fills the pickers and attaches HourSelectListener and MinuteSelectListener. Those
 * listeners overwrite the two fields on each pick, and the confirm button in the title bar reads
 * them when building the result.
 */
package com.sydatix.activity.balance_reminder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;
import java.util.List;

public class ActivityRemindTimeSelector extends BeaconActivity {

    /**
     * Package-private so the two listener classes can write the current pick.
     */
    String selectedHour;
    String selectedMinute;
    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_time_selector);
        bindViews();
        initPickers();
    }

    private void bindViews() {
        String currentTime = getIntent().getStringExtra("currentTime");
        // Missing extra gives 08:00. Text that doesn't split into exactly two parts gives 19:00;
        // for example "0930" yields one part.
        if (TextUtils.isEmpty(currentTime)) {
            selectedHour = "08";
            selectedMinute = "00";
        } else {
            String[] times = currentTime.split(":");
            if (times.length != 2) {
                selectedHour = "19";
                selectedMinute = "00";
            } else {
                selectedHour = times[0];
                selectedMinute = times[1];
            }
        }
    }

    private void initPickers() {
        setTitle(R.string.time_settings);
        setRightImageIcon(R.drawable.units_icon_ok);
        showRightImageButton();

        hourPicker = (NumberPickerView) findViewById(R.id.picker_hour);
        minutePicker = (NumberPickerView) findViewById(R.id.picker_minute);

        hourPicker.setmColorText(ContextCompat.getColor(this, R.color.main_item_f4));
        hourPicker.setLineColor(ContextCompat.getColor(this, R.color.gray_99));
        minutePicker.setmColorText(ContextCompat.getColor(this, R.color.main_item_f4));
        minutePicker.setLineColor(ContextCompat.getColor(this, R.color.gray_99));

        // Labels are zero-padded ("00" to "23", and below "00" to "59"), so the returned time
        // keeps the two-digit "07:05" form the settings screen shows and parses.
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add(i + "");
            }
        }
        hourPicker.setDataSelectValue(hours, selectedHour);
        hourPicker.setOnSelectListener(new HourSelectListener(this));

        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add(i + "");
            }
        }
        minutePicker.setDataSelectValue(minutes, selectedMinute);
        minutePicker.setOnSelectListener(new MinuteSelectListener(this));
    }

    @Override
    protected void onRightImageClick() {
        super.onRightImageClick();
        Intent response = new Intent();
        // If neither picker was moved, this returns the preset parsed in bindViews.
        response.putExtra("ReminderTime", selectedHour + ":" + selectedMinute);
        setResult(3, response);
        finish();
    }
}
