/*
 * Caps the cup volume typed into the goals screen field while the user edits it; only
 * afterTextChanged does work. When the value exceeds the limit, the field is overwritten with the
 * limit and the cursor moved to its end. The rewrite runs this watcher again, but then the value
 * is within the limit and nothing more happens.
 */
package com.sydatix.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;

class WaterFloatTextWatcher implements TextWatcher {
    final AccountfrgGoalsActivity activity;

    WaterFloatTextWatcher(AccountfrgGoalsActivity activity) {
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
        // Caps the typed value at AppConstants.cupVolumeMax ml, or its ounce equivalent when the
        // water unit is 1. Empty or unparsable text is ignored by the catch.
        try {
            if (activity.settings.getWaterUnit() == 1) {
                if (Float.parseFloat(s.toString().trim()) > MyUtilsSetEntity.mlToOunce(AppConstants.cupVolumeMax)) {//盎司
                    // The ounce limit is cast to int when written, so if it converted to 16.9 the
                    // field would read 16, just under the real cap.
                    activity.cupVolumeValue.setText(((int) MyUtilsSetEntity.mlToOunce(AppConstants.cupVolumeMax)) + "");
                    activity.cupVolumeValue.setSelection(activity.cupVolumeValue.getText().toString().trim().length());
                }
            } else {
                // The ml text is parsed as a float too, so a decimal such as 12.5 is accepted
                // while below the limit.
                if (Float.parseFloat(s.toString().trim()) > AppConstants.cupVolumeMax) {// 毫升
                    activity.cupVolumeValue.setText(AppConstants.cupVolumeMax + "");
                    activity.cupVolumeValue.setSelection(activity.cupVolumeValue.getText().toString().trim().length());
                }
            }
        } catch (Exception ex) {
        }
    }
}
