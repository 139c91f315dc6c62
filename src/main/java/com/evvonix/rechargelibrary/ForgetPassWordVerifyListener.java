/*
 * Checks the typed code against the code shown by the activity's code view before asking the
 * activity for a check-code request; an empty or mismatching entry shows a toast and stops there.
 */
package com.evvonix.rechargelibrary;

import android.text.TextUtils;
import android.view.View;
import com.evvonix.rechargelibrary.nfc.ToastUtil;

class ForgetPassWordVerifyListener implements View.OnClickListener {
    final ForgetPassWordActivity activity;

    ForgetPassWordVerifyListener(ForgetPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String checkCode = activity.checkCodeView.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.showStringResource(activity.context, "lntsdk_write_code");
            return;
        }
        // The comparison is exact and case-sensitive; on a mismatch the input is cleared, so the
        // next attempt starts from an empty field.
        if (!checkCode.equals(activity.codeView.getCodeText())) {
            activity.checkCodeView.setText("");
            ToastUtil.showStringResource(activity.context, "lntsdk_code_fail");
            return;
        }

        // Only reached after a match: the shown code is refreshed, and then the request is made.
        activity.codeView.refresh();
        activity.requestCheckCode();
    }
}
