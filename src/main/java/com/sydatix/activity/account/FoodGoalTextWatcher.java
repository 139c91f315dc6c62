package com.sydatix.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydatix.ServerConfig.AppConstants;

/**
 * Caps the typed food goal at AppConstants.eatenGoalMax kcal, the top of the food goal picker
 * (SetGoalFragment), as WaterIntakeTextWatcher does for water.
 */
class FoodGoalTextWatcher implements TextWatcher {
    final AccountfrgGoalsActivity activity;

    FoodGoalTextWatcher(AccountfrgGoalsActivity activity) {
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
        // Empty or unparsable text is left as typed. setText calls this watcher again with the
        // cap, which stops there.
        try {
            if (Integer.parseInt(s.toString().trim()) > AppConstants.eatenGoalMax) {
                activity.foodValue.setText(AppConstants.eatenGoalMax + "");
                activity.foodValue.setSelection(activity.foodValue.getText().toString().trim().length());
            }
        } catch (Exception ex) {
        }
    }
}
