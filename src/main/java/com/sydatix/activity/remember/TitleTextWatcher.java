package com.sydatix.activity.remember;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the activity's entry in step with the title field. Changes made while the fragment fills
 * its fields from an entry (updating false) are not counted as edits.
 */
class TitleTextWatcher implements TextWatcher {
    final CalendarEditFragment fragment;

    TitleTextWatcher(CalendarEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.updating) {
            fragment.getCalendarActivity().setTitle2(s.toString());
            fragment.getCalendarActivity().markChanged();
        }
    }
}
