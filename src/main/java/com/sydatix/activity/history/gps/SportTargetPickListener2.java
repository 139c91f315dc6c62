/*
 * Reacts to the goal-type picker. It stores the chosen label, then picks the unit, value list,
 * default value and goal type. Finally it reloads the value picker at that default and updates the
 * unit text. Goal types 1, 2 and 3 stand for calories, distance and time, the same codes
 * GpsHistoryFragment uses for progress.
 */
package com.sydatix.activity.history.gps;

import com.sydatix.R;
import com.sydatix.view.NumberPickerView;

class SportTargetPickListener2 implements NumberPickerView.OnSelectListener {
    final SportTargetActivity activity;

    SportTargetPickListener2(SportTargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String value) {
        this.activity.typeLabel = value;
        if (this.activity.typeLabel.equals(this.activity.labelCalories)) {

        }

        // Calories is the baseline, and the distance and time checks below overwrite it, so any
        // unmatched label also ends up as calories.
        this.activity.valueItems = SportTargetActivity.buildIntRange(500, 5000, 500);
        this.activity.unit = this.activity.getResources().getString(R.string.unit_cal);
        this.activity.value = "500";
        this.activity.goalType = 1;
        if (this.activity.typeLabel.equals(this.activity.labelDistance)) {
            this.activity.unit = this.activity.distanceUnit;
            this.activity.valueItems = this.activity.distanceItems;
            this.activity.value = this.activity.defaultValue;
            this.activity.goalType = 2;
        }

        if (this.activity.typeLabel.equals(this.activity.labelTime)) {
            this.activity.unit = this.activity.getResources().getString(R.string.hour);

            this.activity.valueItems = SportTargetActivity.buildFloatRange(0.5F, 16.0F, 0.5F);
            this.activity.value = "0.5";
            this.activity.goalType = 3;
        }

        // The default string must appear in valueItems for indexOf to find the starting position.
        this.activity.valuePicker.setDataWithIndex(this.activity.valueItems, this.activity.valueItems.indexOf(this.activity.value));
        this.activity.unitText.setText(this.activity.unit);
    }
}
