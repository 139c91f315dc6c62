/*
 * Makes the cup value display visible again whenever the watched view loses focus; gaining focus
 * changes nothing.
 */
package com.sydatix.activity.account;

import android.view.View;

class SettingUnitFocusListener implements View.OnFocusChangeListener {

    final AccountSetingUnitActivity activity;

    SettingUnitFocusListener(AccountSetingUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b) {
            activity.cupValueView.setVisibility(View.VISIBLE);
        }
    }
}
