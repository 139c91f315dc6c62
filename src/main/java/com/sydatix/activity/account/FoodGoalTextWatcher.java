package com.sydatix.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Caps the typed food goal, as WaterIntakeTextWatcher does for water.
 */
class FoodGoalTextWatcher implements TextWatcher {
    /**
     * The highest food goal the field takes, in kcal.
     */
    static final int MAX_FOOD_KCAL = 10000;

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
            if (Integer.parseInt(s.toString().trim()) > MAX_FOOD_KCAL) {
                activity.foodValue.setText(MAX_FOOD_KCAL + "");
                activity.foodValue.setSelection(activity.foodValue.getText().toString().trim().length());
            }
        } catch (Exception ex) {
        }
    }
}
