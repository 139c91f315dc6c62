/*
 * Caps the daily water goal typed into the goals screen field; only afterTextChanged acts. A value
 * over AppConstants.waterGoalMax ml, or its ounce equivalent for water unit 1, is replaced by that
 * limit and the cursor is moved to the end. Empty or unparsable text throws inside the try and is
 * ignored.
 */
package com.sydatix.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

class WaterIntakeTextWatcher implements TextWatcher {
    final AccountfrgGoalsActivity activity;

    WaterIntakeTextWatcher(AccountfrgGoalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Caps the typed value at AppConstants.waterGoalMax ml, or its ounce equivalent when the
        // water unit is 1. Empty or unparsable text is ignored by the catch.
        try {
            if (activity.settings.getWaterUnit() == 1) {
                if (Float.parseFloat(s.toString().trim()) > MyUtilsSetEntity.mlToOunce(AppConstants.waterGoalMax)) {//盎司
                    // The ounce limit is cast to int when written, so the shown cap is the
                    // truncated value.
                    activity.waterValue.setText(((int) MyUtilsSetEntity.mlToOunce(AppConstants.waterGoalMax)) + "");
                    activity.waterValue.setSelection(activity.waterValue.getText().toString().trim().length());
                }
            } else {
                // Unlike the ounce branch, ml uses Integer.parseInt, so decimal text such as
                // 2500.5 throws and is not capped at all.
                if (Integer.parseInt(s.toString().trim()) > AppConstants.waterGoalMax) {// 毫升
                    activity.waterValue.setText(AppConstants.waterGoalMax + "");
                    activity.waterValue.setSelection(activity.waterValue.getText().toString().trim().length());
                }
            }
        } catch (Exception ex) {
        }
    }
}
