package com.evvonix.rechargelibrary;

import android.view.View;

import com.evvonix.rechargelibrary.nfc.ToastUtil;

/**
 * Search: with the check code typed right, the user's orders are queried; otherwise a new code is drawn.
 */
class ComplaintOrderSubmitClickListener implements View.OnClickListener {
    final ComplaintOrderActivity activity;

    ComplaintOrderSubmitClickListener(ComplaintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.codeInput.getText().toString().equalsIgnoreCase(activity.codeView.getCodeText())) {
            activity.rechargeHelper.show();
            activity.submitQuery();
        } else {
            ToastUtil.showToast(activity, "验证码错误");
            activity.codeView.refresh();
        }
    }
}
