package com.evvonix.rechargelibrary;

import android.text.TextUtils;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.ToastUtil;

/**
 * Verifies the typed picture code against the one checkCodeView shows, then asks the server for a
 * check code for the phone number entered.
 */
class RegisterCodeClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String checkCode = activity.checkCodeInput.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.showStringResource(activity, "lntsdk_write_code");
            return;
        }
        if (!checkCode.equals(activity.checkCodeView.getCodeText())) {
            activity.checkCodeInput.setText("");
            ToastUtil.showStringResource(activity, "lntsdk_code_fail");
            return;
        }
        activity.checkCodeView.refresh();
        activity.requestCheckCode();
    }
}
