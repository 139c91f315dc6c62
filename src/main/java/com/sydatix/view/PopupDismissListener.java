/*
 * On dismissal, sets animating back to true so clicks stay blocked until the next showing finishes
 * animating, then calls the dismiss callback if one was given.
 */
package com.sydatix.view;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CalendarPopup popup;

    PopupDismissListener(CalendarPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        popup.animating = true;
        if (popup.dismissCallback != null) {
            popup.dismissCallback.onDismissed();
        }
    }
}
