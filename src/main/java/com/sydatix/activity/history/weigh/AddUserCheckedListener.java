/*
 * Writes the toggle state of a compound button into AddWeightUserActivity's sex field: 0 while
 * checked, 1 while unchecked.
 */
package com.sydatix.activity.history.weigh;

import android.widget.CompoundButton;

/**
 * 性别修改
 * 
 */
class AddUserCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AddWeightUserActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches assign, so sex always mirrors the latest toggle.
        if (isChecked) {
            activity.sex = 0;
        } else {
            activity.sex = 1;
        }
    }

    AddUserCheckedListener(AddWeightUserActivity activity) {
        this.activity = activity;
    }
}
