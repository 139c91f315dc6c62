/*
 * Closes the main activity's popup when a calendar popup is dismissed: onDismissed goes from the
 * listener to its fragment, casts the hosting activity to NewMainActivity and calls hidePopWindow.
 */
package com.sydatix.activity.remember;

import com.sydatix.activity.NewMainActivity;
import com.sydatix.view.CalendarPopup;

class ActivityRefreshCallback implements CalendarPopup.DismissCallback {
    final RememberFragment.DateChangeListener owner;

    ActivityRefreshCallback(RememberFragment.DateChangeListener fragment) {
        this.owner = fragment;
    }

    @Override
    public void onDismissed() {

        // the enclosing fragment of the listener
        ((NewMainActivity) owner.fragment.getActivity()).hidePopWindow();

    }
}
