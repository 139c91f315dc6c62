/*
 * Clears the popup's animating flag when the scale-in animation ends, which lets the item and add
 * click handlers act.
 */
package com.sydatix.view;

import android.view.animation.Animation;

class PopupAnimationListener implements Animation.AnimationListener {
    final CalendarPopup popup;

    PopupAnimationListener(CalendarPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        popup.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
