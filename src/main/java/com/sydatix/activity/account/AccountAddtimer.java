/*
 * Lets the user create or edit one repeating alarm and hands the result back to the caller.
 * onCreate reads the 12-hour flag, the alarm list and a selected index from the Intent. An index
 * inside the list edits that alarm and yields result code 10002; any other index starts a new
 * alarm at the current time with result code 10001. bindViews loads the hour, minute and AM/PM
 * fields into the pickers. The repeat days live in repeatStates, which the weekday screen or the
 * day labels change. The confirm button converts the time back to 24-hour form, rejects duplicates
 * and returns a new RepeatAlarm.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.ui.LegacyActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.entity.RepeatAlarm;
import com.sydatix.util.TimeFormatUtil;
import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AccountAddtimer extends LegacyActivity {

    /**
     * list
     */
    List<RepeatAlarm> clocks = new ArrayList<RepeatAlarm>();

    /**
     * Position of the alarm being edited within clocks. isDuplicateClock also uses it to skip the
     * edited alarm itself.
     */
    int selectedClockIndex;

    /**
     * check result
     */
    // 10001 means insert
    // 10002 means update
    private int resultCode = 0;
    /**
     * Stays null when the incoming index is outside the list, which selects the insert path.
     */
    private RepeatAlarm editingClock;

    /**
     * view
     */
    RelativeLayout repeatLayout;
    TextView repeatTextView;
    RadioButton is12HourRadio;

    NumberPickerView ampmPicker;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;

    // data for NumberPickerView
    List<String> hourList;
    List<String> ampmList;
    List<String> minuteList;


    /**
     * parameters
     */
    Boolean is12Hour = false;


    String ampm = "AM";
    int hour = 7;
    int minute = 0;
    private int alarmType = 1;

    // repeat
    boolean[] repeatStates = {false, false, false, false, false, false, false};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AccountAlarmRepeat.requestCode) {
            // Replaces the whole array with the one returned by the weekday screen. Then it
            // refreshes both the summary text and the colours of the seven labels.
            repeatStates = data.getBooleanArrayExtra("repeatStates");
            repeatTextView.setText(repeatStatesToText(repeatStates));
            initDayLabels();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_alarms_activity);

        is12Hour = getIntent().getBooleanExtra("radiocheckstate1", false);
        clocks = (List<RepeatAlarm>) getIntent().getSerializableExtra("clocks");
        // Falls back to 10000 when the extra is absent. For example, with 3 alarms, both 10000 and
        // 3 leave editingClock null, so the screen adds a new alarm.
        selectedClockIndex = getIntent().getIntExtra("selectClockIndex", 10000);
        if (selectedClockIndex < clocks.size()) {
            editingClock = clocks.get(selectedClockIndex);
        }

        if (editingClock == null) {
            resultCode = 10001; // insert

            Calendar cal = Calendar.getInstance();
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
            if (is12Hour) {
                // Element 0 of the split is stored as the AM/PM value. Element 1 is parsed as the
                // hour shown on the 12-hour picker.
                ampm = TimeFormatUtil.splitAmPm(hour)[0];
                hour = Integer.parseInt(TimeFormatUtil.splitAmPm(hour)[1]);
            }

        } else {
            resultCode = 10002; // update

            if (is12Hour)
            {
                ampm = TimeFormatUtil.splitAmPm(editingClock.getHour())[0];
                hour = Integer.parseInt(TimeFormatUtil.splitAmPm(editingClock.getHour())[1]);
            } else {
                hour = editingClock.getHour();
            }
            minute = editingClock.getMinute();
            repeatStates = editingClock.getWeekRepeat();
            alarmType = editingClock.getSwitchState();
        }

        // Must run after hour, minute and ampm are set, because the pickers select those values as
        // their initial entries.
        bindViews();

        repeatLayout = (RelativeLayout) findViewById(R.id.rl_addtime_repeat);
        repeatTextView = (TextView) findViewById(R.id.work_tv);
        // The weekday picker answers with AccountAlarmRepeat.requestCode, read in onActivityResult.
        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountAddtimer.this, AccountAlarmRepeat.class);
                intent.putExtra("repeat", repeatStates);
                startActivityForResult(intent, AccountAlarmRepeat.requestCode);
            }
        });

        setTitle(getResources().getString(R.string.add_alarms));
        showRightImageButton();
        setRightImageIcon(R.drawable.units_icon_ok);
        repeatTextView.setText(repeatStatesToText(repeatStates));

        // The day labels must be found before initDayLabels runs below. They must also exist
        // before onActivityResult can restyle them.
        dayLabel1 = (TextView)findViewById(R.id.textView_1);
        dayLabel2 = (TextView)findViewById(R.id.textView_2);
        dayLabel3 = (TextView)findViewById(R.id.textView_3);
        dayLabel4 = (TextView)findViewById(R.id.textView_4);
        dayLabel5 = (TextView)findViewById(R.id.textView_5);
        dayLabel6 = (TextView)findViewById(R.id.textView_6);
        dayLabel7 = (TextView)findViewById(R.id.textView_7);

        dayLabel1.setOnClickListener(clickListener2);
        dayLabel2.setOnClickListener(clickListener2);
        dayLabel3.setOnClickListener(clickListener2);
        dayLabel4.setOnClickListener(clickListener2);
        dayLabel5.setOnClickListener(clickListener2);
        dayLabel6.setOnClickListener(clickListener2);
        dayLabel7.setOnClickListener(clickListener2);

        initDayLabels();
    }

    /**
     * Writes the weekday names into the seven labels and colours each one from its repeatStates
     * flag. It runs again whenever the array is replaced.
     */
    private void initDayLabels() {
        String[] weekdays = App.getInstance2().getResources().getStringArray(R.array.week);
        dayLabel1.setText(weekdays[0]);
        dayLabel2.setText(weekdays[1]);
        dayLabel3.setText(weekdays[2]);
        dayLabel4.setText(weekdays[3]);
        dayLabel5.setText(weekdays[4]);
        dayLabel6.setText(weekdays[5]);
        dayLabel7.setText(weekdays[6]);

        styleDayLabel(dayLabel1, repeatStates[0]);
        styleDayLabel(dayLabel2, repeatStates[1]);
        styleDayLabel(dayLabel3, repeatStates[2]);
        styleDayLabel(dayLabel4, repeatStates[3]);
        styleDayLabel(dayLabel5, repeatStates[4]);
        styleDayLabel(dayLabel6, repeatStates[5]);
        styleDayLabel(dayLabel7, repeatStates[6]);
    }

    /**
     * Selected days get white text on the main green background. Unselected days get gray_66 text
     * on gray_99.
     */
    void styleDayLabel(TextView textView, boolean enabled) {
        if (enabled) {
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.color.main_green);
        } else {
            textView.setTextColor(getResources().getColor(R.color.gray_66));
            textView.setBackgroundResource(R.color.gray_99);
        }
    }

    /**
     * The result code (10001 or 10002) tells the caller whether to add the alarm or replace the
     * one being edited. If the alarm is a duplicate, the screen stays open and only shows a toast.
     */
    @Override
    protected void onRightImageClick() {
        int saveHour = hour;
        if (is12Hour)
            saveHour = TimeFormatUtil.to24Hour(ampm, hour);

        if (!isDuplicateClock(saveHour, minute, repeatStates)) {
            // The fourth constructor argument is passed as the fixed value 1.
            RepeatAlarm newClock = new RepeatAlarm(saveHour, minute, repeatStates, 1);
            newClock.setCTime(DateUtils.currentMillis());
            Intent intent = new Intent();
            intent.putExtra("myClockEntity", newClock);
            setResult(resultCode, intent);
            finish();
        } else {
            Toast.makeText(AccountAddtimer.this, R.string.UserAddNewClockActivity_naozhongYiCunZai,
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sets up the three pickers with the same colours and styling. Then it fills their lists and
     * selects the current values. Each selected value must match the text of a list entry exactly,
     * so the padding used for the lookup mirrors the padding used to build the list.
     */
    public void bindViews() {
        ampmPicker = (NumberPickerView) findViewById(R.id.picker_ampm);
        hourPicker = (NumberPickerView) findViewById(R.id.picker_hour);
        minutePicker = (NumberPickerView) findViewById(R.id.picker_minute);
        is12HourRadio = (RadioButton) findViewById(R.id.rb_time_12);

        ampmList = new ArrayList<String>();
        ampmList.add("AM");
        ampmList.add("PM");
        hourList = new ArrayList<String>();
        minuteList = new ArrayList<String>();

        ampmPicker.setmColorText(getResources().getColor(R.color.white));
        hourPicker.setmColorText(getResources().getColor(R.color.white));
        minutePicker.setmColorText(getResources().getColor(R.color.white));

        ampmPicker.setNeedDrawRecw(false);
        hourPicker.setNeedDrawRecw(false);
        minutePicker.setNeedDrawRecw(false);

        ampmPicker.setTextNeedAlpha(true);
        hourPicker.setTextNeedAlpha(true);
        minutePicker.setTextNeedAlpha(true);

        ampmPicker.setLineColor(getResources().getColor(R.color.gray_99));
        hourPicker.setLineColor(getResources().getColor(R.color.gray_99));
        minutePicker.setLineColor(getResources().getColor(R.color.gray_99));

        if (is12Hour) {
            ampmPicker.setVisibility(View.VISIBLE);
            ampmPicker.setDataSelectValue(ampmList, ampm);
            ampmPicker.setOnSelectListener(new AddtimerPickerListener(this));
            // In 12-hour mode the hours are "1" to "12" with no padding. Hour 7 is therefore
            // selected as "7".
            for (int i = 1; i <= 12; i++) {
                if (i >= 10) {
                    hourList.add(i + "");
                } else {
                    hourList.add(i + "");
                }
            }
            if (hour < 10) {
                hourPicker.setDataSelectValue(hourList, hour + "");
            } else {
                hourPicker.setDataSelectValue(hourList, "" + hour);
            }
        } else {
            ampmPicker.setVisibility(View.GONE);
            // In 24-hour mode the hours are "00" to "23". Hour 7 is therefore selected as "07".
            for (int i = 0; i < 24; i++) {
                if (i >= 10) {
                    hourList.add(i + "");
                } else {
                    hourList.add("0" + i);
                }
            }

            if (hour < 10) {
                Log.d("liu","0" + hour);
                hourPicker.setDataSelectValue(hourList, "0" + hour);
            } else {
                Log.d("liu","" + hour);
                hourPicker.setDataSelectValue(hourList, "" + hour);
            }
        }
        hourPicker.setOnSelectListener(new AddTimerFirstPickerListener(this));

        // Minutes are "00" to "59". Minute 5 is selected as "05".
        for (int i = 0; i < 60; i++) {
            if (i >= 10) {
                minuteList.add(i + "");
            } else {
                minuteList.add("0" + i);
            }
        }
        if (minute < 10) {
            minutePicker.setDataSelectValue(minuteList, "0" + minute);
        } else {
            minutePicker.setDataSelectValue(minuteList, "" + minute);
        }
        minutePicker.setOnSelectListener(new AddTimerSecondPickerListener(this));
    }

    /**
     * Builds the repeat summary by appending each selected day's name followed by a space. For
     * example, if only flags 0 and 2 are set, the result is weekdays[0] + " " + weekdays[2] + " ".
     * All seven flags set give the "everyday" string, and none set give the "never" string. The
     * array needs at least seven entries.
     */
    public static String repeatStatesToText(boolean[] repeatStates) {
        String temp = "";
        String[] weekdays = App.getInstance2().getResources().getStringArray(R.array.week);
        boolean fullWeek = true;
        for (int i = 0; i < 7; i++) {
            if (repeatStates[i] == true) {
                temp = temp + weekdays[i] + " ";
            } else {
                fullWeek = false;
            }
        }
        if (fullWeek) {
            temp = App.getInstance2().getResources().getString(R.string.everyday);
        } else if (repeatStates[0] == false && repeatStates[1] == false && repeatStates[2] == false
                && repeatStates[3] == false && repeatStates[4] == false && repeatStates[5] == false
                && repeatStates[6] == false) {
            temp = App.getInstance2().getResources().getString(R.string.never);
        }
        return temp;
    }

    /**
     * Looks for the first stored alarm with the same hour, minute and an element-for-element equal
     * repeat array. When editing, a match at selectedClockIndex is the alarm itself and does not
     * count. Because the loop stops at the first match, later matches are not examined. For
     * example, if clock 2 is being edited and only clock 2 matches, the result is false; if clock
     * 0 matches, the result is true.
     */
    private boolean isDuplicateClock(int hour, int minute, boolean[] repeat) {
        boolean isDuplicateClock = false;
        for (int i = 0; i < clocks.size(); i++) {
            RepeatAlarm clock = clocks.get(i);
            if (hour == clock.getHour() && minute == clock.getMinute()
                    && Arrays.equals(repeat, clock.getWeekRepeat())) {
                if (resultCode != 10002 || i != selectedClockIndex) {
                    isDuplicateClock = true;
                }
                break;
            }
        }
        return isDuplicateClock;
    }
    /**
     * One listener object, built with this activity, is shared by all seven day labels.
     */
    private View.OnClickListener clickListener2 = new WeekdayToggleListener(this);

    TextView dayLabel1, dayLabel2, dayLabel3, dayLabel4, dayLabel5, dayLabel6, dayLabel7;
}
