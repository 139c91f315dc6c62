/*
 * Caps the weight goal typed into the goals screen so a parsed value above the kg limit, expressed
 * in the current weight unit, is replaced. Only afterTextChanged acts. When over the limit, the
 * field is rewritten with the limit cast to int and the cursor is put at its end. Empty or
 * unparsable text throws inside the try and is ignored.
 */
package com.sydatix.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

class WeightGoalTextWatcher implements TextWatcher {
    final AccountfrgGoalsActivity activity;

    WeightGoalTextWatcher(AccountfrgGoalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Caps the typed weight at AppConstants.weightGoalMaxKg kg, converted to jin for unit 2 and
        // to stone for unit 3. Any other unit is compared in kg.
        try {
            if (activity.settings.getWeigthUnit() == 2) {//斤
                // Unit 2 compares against kgToPound of the kg limit, while the rewrite truncates
                // it with an int cast, so the written cap can sit slightly below the real limit.
                if (Float.parseFloat(s.toString().trim()) > MyUtilsSetEntity.kgToPound(AppConstants.weightGoalMaxKg)) {
                    activity.weightValue.setText(((int) MyUtilsSetEntity.kgToPound(AppConstants.weightGoalMaxKg)) + "");
                    activity.weightValue.setSelection(activity.weightValue.getText().toString().trim().length());
                }
            } else if (activity.settings.getWeigthUnit() == 3) {//斯通
                // Unit 3 uses kgToStone in the same way, with the same truncation when written.
                if (Float.parseFloat(s.toString().trim()) > MyUtilsSetEntity.kgToStone(AppConstants.weightGoalMaxKg)) {
                    activity.weightValue.setText(((int) MyUtilsSetEntity.kgToStone(AppConstants.weightGoalMaxKg)) + "");
                    activity.weightValue.setSelection(activity.weightValue.getText().toString().trim().length());
                }
            } else {
                if (Float.parseFloat(s.toString().trim()) > AppConstants.weightGoalMaxKg) {// 千克
                    // Even in kg the limit is cast to int, so a fractional kg limit is written
                    // truncated.
                    activity.weightValue.setText(((int) AppConstants.weightGoalMaxKg) + "");
                    activity.weightValue.setSelection(activity.weightValue.getText().toString().trim().length());
                }
            }
        } catch (Exception ex) {
        }
    }
}
