/*
 * Hides the soft keyboard using the clicked view's window token, then requests focus on the
 * clicked view, which can draw focus off a field being edited.
 */
package com.sydatix.activity.account;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SettingUnitHideKeyboardListener implements View.OnClickListener {

    final AccountSetingUnitActivity activity;

    SettingUnitHideKeyboardListener(AccountSetingUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
        view.requestFocus();
    }
}
