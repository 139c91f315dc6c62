package com.sydatix.activity.account;

import android.widget.CompoundButton;

class EnabledChangeListener implements CompoundButton.OnCheckedChangeListener {
    final IdleReminderFragment fragment;

    EnabledChangeListener(IdleReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle counts as an unsaved change, so the save button is revealed.
        fragment.enabled = isChecked;
        fragment.setSaveButtonVisible(true);
    }
}
