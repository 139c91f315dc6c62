package com.sydatix.activity.account;

import android.view.View;

/**
 * Opens the time picker for the start of the reminder window, seeded with the current start time.
 */
class StartTimeClickListener implements View.OnClickListener {
    final IdleReminderFragment fragment;

    StartTimeClickListener(IdleReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Set before the picker opens, so the pending edit is flagged as the start time.
        fragment.editingStart = true;
        // The host must be an AccountAlarmActivity or this cast throws. Its Boolean is passed as
        // the 12-hour display flag.
        TimePickerFragment.show(fragment.getActivity(), ((AccountAlarmActivity) fragment.getActivity()).bindViews(), fragment.startHour, fragment.startMinute);
    }
}
