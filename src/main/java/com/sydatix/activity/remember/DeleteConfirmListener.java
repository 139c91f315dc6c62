/*
 * Confirm-dialog handler for deleting the fragment's entry. Only the positive button acts: it
 * soft-deletes calendarInfo with a toast, then closes the host activity whatever the result.
 */
package com.sydatix.activity.remember;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final CalendarEditFragment fragment;

    DeleteConfirmListener(CalendarEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                fragment.deleteInfo(fragment.calendarInfo, true);
                fragment.getActivity().finish();
                break;
        }
    }
}
