/*
 * Switch listener in the TestActivity settings list that stores 1 in its setting item when checked
 * and 0 when unchecked.
 */
package com.sydatix.activity.debug;

import android.widget.CompoundButton;

class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TestActivity.SettingAdapter panel;
    final TestActivity.SettingItem target;

    ToggleListener(TestActivity.SettingAdapter panel, TestActivity.SettingItem target) {
        this.panel = panel;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // panel is not used here; only the target item is updated.
        target.setValue(isChecked ? 1 : 0);
    }
}
