/*
 * Lets the user pick a GPS workout goal on two pickers, a type and a value. On OK, it converts the
 * picked value into stored units and saves the goal type and number through SettingsStore.
 * onCreate reads the length unit, fills the type picker with calories, distance and time, and
 * hands the first type to the type listener. Both buttons close the screen with the same push-down
 * animation, but only OK saves.
 */
package com.sydatix.activity.history.gps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The GPS workout goal: a type (calories, distance, time) and a value. The goal is stored in the
 * units a GpsSection counts (calories, metres, seconds), so it compares with the section directly.
 */
public class SportTargetActivity extends Activity implements View.OnClickListener {
    /**
     * A statute mile in metres; it turns picked miles into stored metres here, and
     * BaseGpsFragment.formatGoalValue turns them back.
     */
    static final float METERS_PER_MILE = 1609.344f;

    String typeLabel;
    String labelCalories;
    String labelDistance;
    String labelTime;
    String unit;
    String value;
    String distanceUnit;
    String defaultValue = "5";
    List<String> valueItems;
    /**
     * Distance choices as strings from 1 to 42 in steps of 1, giving 42 items.
     */
    List<String> distanceItems = buildIntRange(1, 42, 1);
    int goalType = 1;
    NumberPickerView valuePicker;
    TextView unitText;
    private boolean isImperial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_target);
        // A length unit of 2 means imperial, the same test BaseGpsFragment uses.
        isImperial = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId()).getLengthUnit() == 2;
        labelCalories = getString(R.string.gv_calorie);
        labelDistance = getString(R.string.gv_distance);
        labelTime = getString(R.string.gv_duration);
        distanceUnit = getString(isImperial ? R.string.miles : R.string.km);
        valuePicker = (NumberPickerView) findViewById(R.id.np_value);
        unitText = (TextView) findViewById(R.id.tv_unit);
        NumberPickerView typePicker = (NumberPickerView) findViewById(R.id.np_type);
        SportTargetPickListener2 typeListener = new SportTargetPickListener2(this);
        typePicker.setOnSelectListener(typeListener);
        typePicker.setDataWithIndex(new ArrayList<String>(Arrays.asList(labelCalories, labelDistance, labelTime)), 0);
        // The first label is passed to the type listener directly, so the calories case is set up
        // before the user touches the picker.
        typeListener.onItemSelected(labelCalories);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            float picked = Float.parseFloat(valuePicker.getCurrentSelectedStr());
            int goal;
            switch (goalType) {
                case 2:
                    // The picked value is in km or miles; 1.5 km gives 1500 metres, and 1.5 miles
                    // gives 1.5 × 1609.344 = 2414.016, rounded to 2414.
                    goal = Math.round(picked * (isImperial ? METERS_PER_MILE : 1000f));
                    break;
                case 3:
                    // The picked value is in hours; 0.5 gives 1800 seconds.
                    goal = Math.round(picked * 3600);
                    break;
                default:
                    // Calories are cast, so any fraction is dropped rather than rounded.
                    goal = (int) picked;
                    break;
            }
            SettingsStore.getInstance().setGoalType(goalType);
            SettingsStore.getInstance().setGoalNum(goal);
        }
        finish();
        overridePendingTransition(R.anim.view_static, R.anim.view_push_down_out);
    }

    static List<String> buildIntRange(int from, int to, int step) {
        List<String> items = new ArrayList<String>();
        for (int i = from; i <= to; i += step) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    static List<String> buildFloatRange(float from, float to, float step) {
        List<String> items = new ArrayList<String>();
        // Each item is computed as from plus i times step, so float error does not build up from
        // repeated adding; for example, 0.5 to 2 by 0.5 gives 0.5, 1, 1.5 and 2.
        for (int i = 0; from + i * step <= to; i++) {
            items.add(formatNumber(from + i * step));
        }
        return items;
    }

    /** A whole number without decimals, else one decimal: 5, 0.5, 1.6. */
    static String formatNumber(float number) {
        // Locale.US keeps a dot as the decimal mark, so Float.parseFloat in onClick can read the
        // picked text back.
        return number == Math.round(number) ? String.valueOf(Math.round(number)) : String.format(java.util.Locale.US, "%.1f", number);
    }
}
