/*
 * Starts editing the cup value: it hides the display view, focuses the edit field with a visible
 * cursor placed after the last character, and toggles the soft keyboard.
 */
package com.sydatix.activity.account;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SettingUnitClickListener implements View.OnClickListener {

    final AccountSetingUnitActivity activity;

    SettingUnitClickListener(AccountSetingUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // INVISIBLE keeps the display view's space, so the layout does not shift while the edit
        // field is in use.
        activity.cupValueView.setVisibility(View.INVISIBLE);
        activity.cupValueEdit.requestFocus();
        activity.cupValueEdit.setCursorVisible(true);
        activity.cupValueEdit.setSelection(activity.cupValueEdit.getText()
                .length());// 调整光标位置
        // 打开软件盘
        ((InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
