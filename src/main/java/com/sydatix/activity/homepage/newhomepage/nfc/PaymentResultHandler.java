/*
 * Receives the pay helper's results. startPay records the chosen payment way and runs the recharge
 * task. Success closes any pay dialog, sets resultStatus to 1 and runs the post-payment task;
 * failure or cancellation closes the dialog and shows a toast.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.util.Log;

import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay.PayCallback;
import com.sydatix.util.ToastUtil;

class PaymentResultHandler implements PayCallback {
    final LaserCardFragment fragment;

    PaymentResultHandler(LaserCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaySuccess() {
        Log.d("rd96", "支付成功！！！");
        if (fragment.payDialog != null && fragment.payDialog.isShowing())
            fragment.payDialog.dismiss();
        // Setting 1 makes initOrderList and ErrorOrderCheckCallback treat an abnormal order as
        // present until the value is refreshed or lowered.
        fragment.resultStatus = 1;
        fragment.runningTask = new ActionTask(fragment.getActivity(), fragment.postPayCallback).execute();
    }

    @Override
    public void onPayFailed() {
        if (fragment.payDialog != null && fragment.payDialog.isShowing())
            fragment.payDialog.dismiss();
        ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_pay_for_failure));
    }

    @Override
    public void onPayCancelled() {
        if (fragment.payDialog != null && fragment.payDialog.isShowing())
            fragment.payDialog.dismiss();
        ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_cancel_pay));
    }

    @Override
    public void startPay(int i) {
        Log.d("rd96", "发起支付请求！！！");
        fragment.payType = i;
        fragment.runningTask = new ActionTask(fragment.getActivity(), fragment.rechargeCallback).execute();
    }
}
