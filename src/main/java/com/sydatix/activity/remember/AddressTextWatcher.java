/*
 * On each edit of the address field, while the fragment's updating flag is set, the activity's
 * extras are rebuilt from the new address and the current remark text and the entry is marked
 * changed.
 */
package com.sydatix.activity.remember;

import android.text.Editable;
import android.text.TextWatcher;

import com.sydatix.util.CalendarUtils;

/**
 * Keeps the activity's entry extras ([address, remark]) in step with the meeting's address field.
 */
class AddressTextWatcher implements TextWatcher {
    final MeetingFragment fragment;

    AddressTextWatcher(MeetingFragment fragment) {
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
        // While updating is false, address edits change neither the extras nor the changed mark.
        if (fragment.updating) {
            fragment.getCalendarActivity().setExtras(
                    CalendarUtils.buildAddressJson(s.toString(), fragment.remarkEdit.getText().toString()));
            fragment.getCalendarActivity().markChanged();
        }
    }
}
