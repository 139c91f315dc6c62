package com.sydatix.activity.account;

import android.view.View;

/**
 * Opens the time picker for the end of the reminder window, seeded with the current end time.
 */
class EndTimeClickListener implements View.OnClickListener {
    final IdleReminderFragment fragment;

    EndTimeClickListener(IdleReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Cleared before the picker opens, so the pending edit is flagged as the end time.
        fragment.editingStart = false;
        // The host must be an AccountAlarmActivity or this cast throws. Its Boolean is passed as
        // the 12-hour display flag.
        TimePickerFragment.show(fragment.getActivity(), ((AccountAlarmActivity) fragment.getActivity()).bindViews(), fragment.endHour, fragment.endMinute);
    }
}
