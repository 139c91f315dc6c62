package com.sydatix.activity.homepage.newhomepage.nfc;

import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay.PayCallback;
import com.sydatix.util.ToastUtil;

/**
 * Outcome of the open-card payment: once paid, the applet of the pending order is personalized
 * (alternateCallback).
 */
class OpenCardPayCallback implements PayCallback {
    final OpenCardFragment fragment;

    OpenCardPayCallback(OpenCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaySuccess() {
        fragment.rechargeTask = new ActionTask(fragment.getActivity(), fragment.alternateCallback).execute();
    }

    @Override
    public void onPayFailed() {
        ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_pay_for_failure));
    }

    @Override
    public void onPayCancelled() {
        ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_cancel_pay));
    }

    @Override
    public void startPay(int payWay) {
        // The open-card order is made with its pay way already (clickState); no chooser is shown.
        fragment.clickState = payWay;
    }
}
