/*
 * Shows AM/PM, hour and minute wheels in a bottom sheet and returns the chosen time to the host
 * activity. show passes the 12-hour flag and the starting hour and minute as arguments and adds
 * the fragment over the decor view under the HeightOrWeightFragment back-stack tag. In 12-hour
 * mode onCreateView splits the hour with TimeFormatUtil.splitAmPm. The wheels' listeners keep
 * ampm, hour and minute current while scrolling, and confirm converts ampm and hour with
 * TimeFormatUtil.to24Hour before calling OnTimePickedListener.
 */
package com.sydatix.activity.account;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymetro.common.ui.ClickFragment;
import com.sydatix.R;
import com.sydatix.util.TimeFormatUtil;
import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TimePickerFragment extends ClickFragment implements View.OnClickListener {
    private View pickerRoot;

    /**
     * The host activity implements this to receive the confirmed time; if it does not, confirm
     * sends nothing.
     */
    public interface OnTimePickedListener {
        void onTimePicked(int hour, int minute);
    }

    private TextView cancelView;

    private TextView confirmView;

    private ProgressBar progressBar;

    NumberPickerView ampmPicker;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;

    /**
     * These defaults hold only until onCreateView overwrites hour and minute from the arguments;
     * after that the select listeners update all three on each wheel change.
     */
    String ampm = "AM";
    int hour = 7;
    int minute = 0;

    List<String> ampmItems;
    List<String> hourItems;
    List<String> minuteItems;
    private boolean is12Hour = false;

    public static void show(Activity activity, Boolean is12Hour, int hour, int minute) {
        sequence = 0;
        activity.getWindow().getDecorView().setId(R.id.decor_view);
        Bundle extra = new Bundle();
        extra.putBoolean("is12", is12Hour);
        extra.putInt("hour", hour);
        extra.putInt("min", minute);
        activity.getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.add_from_the_bottom_up, R.animator.add_from_top_to_bottom,
                        R.animator.add_from_the_bottom_up, R.animator.add_from_top_to_bottom)
                .add(R.id.decor_view, Fragment.instantiate(activity, TimePickerFragment.class.getName(), extra))
                .addToBackStack("HeightOrWeightFragment")
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_time, container, false);
        view.findViewById(R.id.dismiss_view).setOnClickListener(this);
        is12Hour = getArguments().getBoolean("is12");
        hour = getArguments().getInt("hour");
        minute = getArguments().getInt("min");
        if (is12Hour) {
            // As used here, splitAmPm gives the AM/PM text at index 0 and the 12-hour hour as text
            // at index 1, which is parsed back to an int; it is called twice with the same input.
            ampm = TimeFormatUtil.splitAmPm(hour)[0];
            hour = Integer.parseInt(TimeFormatUtil.splitAmPm(hour)[1]);
        }

        cancelView = (TextView) view.findViewById(R.id.tv_select_cancel);
        cancelView.setOnClickListener(this);
        confirmView = (TextView) view.findViewById(R.id.tv_select_confirm);
        confirmView.setOnClickListener(this);
        initPickers(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        pickerRoot = view.findViewById(R.id.ll_pickerdate_root111);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The sheet is fixed at half the screen height, then slides up from 200 pixels below over
        // 500 ms.
        pickerRoot.getLayoutParams().height = screenHeight / 2;
        ObjectAnimator.ofFloat(pickerRoot, "translationY", 200f, 0f)
                .setDuration(500).start();
        return view;
    }

    public void initPickers(View contertView) {
        ampmPicker = (NumberPickerView) contertView.findViewById(R.id.picker_ampm);
        hourPicker = (NumberPickerView) contertView.findViewById(R.id.picker_hour);
        minutePicker = (NumberPickerView) contertView.findViewById(R.id.picker_minute);

        ampmPicker.setNeedDrawRecw(false);
        hourPicker.setNeedDrawRecw(false);
        minutePicker.setNeedDrawRecw(false);
        ampmItems = new ArrayList<>();
        ampmItems.add("AM");
        ampmItems.add("PM");
        hourItems = new ArrayList<>();
        minuteItems = new ArrayList<>();
        // In 12-hour mode the hour wheel holds 1 to 12 without padding, so the start hour is
        // looked up as plain text. In 24-hour mode it holds "00" to "23" and hours below 10 get a
        // leading zero, so 7 selects "07".
        if (is12Hour) {
            ampmPicker.setVisibility(View.VISIBLE);
            // Selection is by matching text, so ampm must equal one of the two item strings
            // exactly.
            ampmPicker.setDataSelectValue(ampmItems, ampm);
            ampmPicker.setOnSelectListener(new AmPmSelectListener(this));
            for (int i = 1; i <= 12; i++) {
                if (i >= 10) {
                    hourItems.add(i + "");
                } else {
                    hourItems.add(i + "");
                }
            }
            if (hour < 10) {
                hourPicker.setDataSelectValue(hourItems, hour + "");
            } else {
                hourPicker.setDataSelectValue(hourItems, hour + "");
            }
        } else {
            ampmPicker.setVisibility(View.GONE);
            for (int i = 0; i < 24; i++) {
                if (i >= 10) {
                    hourItems.add(i + "");
                } else {
                    hourItems.add("0" + i);
                }
            }
            if (hour < 10) {
                Log.d("liu", "0" + hour);
                hourPicker.setDataSelectValue(hourItems, "0" + hour);
            } else {
                Log.d("liu", hour + "");
                hourPicker.setDataSelectValue(hourItems, hour + "");
            }
        }
        hourPicker.setOnSelectListener(new HourSelectListener(this));

        // Minutes are always two digits, "00" to "59", matching the padded lookup below; for
        // example 5 selects "05".
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteItems.add("0" + i);
            } else {
                minuteItems.add(i + "");
            }
        }
        if (minute < 10) {
            minutePicker.setDataSelectValue(minuteItems, "0" + minute);
        } else {
            minutePicker.setDataSelectValue(minuteItems, minute + "");
        }
        minutePicker.setOnSelectListener(new MinuteSelectListener(this));
    }

    @Override
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_select_cancel:
                dismiss();
                break;
            case R.id.tv_select_confirm:
                // confirm runs before dismiss so the activity receives the time before the
                // back-stack entry is popped.
                confirm();
                dismiss();
                break;
            case R.id.dismiss_view:
                dismiss();
                break;
        }
    }

    private void confirm() {
        if (getActivity() instanceof OnTimePickedListener) {
            // Only 12-hour mode needs conversion; in 24-hour mode the wheel items already parse to
            // 0 through 23.
            if (is12Hour) {
                hour = TimeFormatUtil.to24Hour(ampm, hour);
            }
            ((OnTimePickedListener) getActivity()).onTimePicked(hour, minute);
        }
    }

    private void dismiss() {
        getFragmentManager().popBackStack("HeightOrWeightFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private static int sequence = 0;
}
