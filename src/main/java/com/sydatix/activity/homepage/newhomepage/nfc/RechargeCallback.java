/*
 * Creates a recharge order, then either tops up the card directly or hands off to a payment way.
 * The background step asks queryPayOrder for an order with the chosen amount and payment way,
 * storing its order id in pin and its pay request in cardSerial. When pin is set and the request
 * is empty, it recharges at once and rereads the card. The post step shows success or an order
 * failure, or starts payment with the request.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.text.TextUtils;
import android.util.Log;

import com.bjleisen.iface.sdk.bean.CardInfo;
import com.bjleisen.iface.sdk.bean.resp.PayOrderBusiRespInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.util.ToastUtil;

class RechargeCallback implements ActionTask.TaskCallback {

    final LaserCardFragment fragment;

    RechargeCallback(LaserCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreExecute(LoadingDialog loadingDialog) {
        loadingDialog.setMessage(fragment.getString(R.string.nfc_is_loadig));
        return true;
    }

    @Override
    public String doInBackground(Void... voids) {
        String onSuccess = null;
        Log.e("rd96", "instanceAid " + fragment.instanceAid + " cardNum " + fragment.cardNum + " editMoney " + fragment.rechargeAmount);
        PayOrderBusiRespInfo payOrderBusiRespInfo = fragment.queryPayOrder(fragment.instanceAid, fragment.cardNum, fragment.rechargeAmount, 2, "", fragment.payType, 2);
        if (payOrderBusiRespInfo == null) {
        } else {
            fragment.pin = payOrderBusiRespInfo.getTranOrderId();
            fragment.cardSerial = payOrderBusiRespInfo.getPayReqInfo();
            if (pinAndsSerialStatus(fragment.pin, fragment.cardSerial)) {
                // A result of 0 counts as success. If the card read that follows returns null, the
                // old number and balance stay, but success is still reported.
                if (fragment.recharge(fragment.instanceAid, fragment.cardNum, 1, fragment.pin, EnumCardAppType.CARD_APP_TYPE_SZT) == 0) {
                    CardInfo cardInfo = fragment.operator.getCardInfo(EnumCardAppType.CARD_APP_TYPE_SZT);
                    if (cardInfo != null) {
                        fragment.cardNum = cardInfo.getCardNum();
                        // The balance comes back in hundredths, so 6250 becomes 62.5.
                        fragment.cardBalance = (float) cardInfo.getCardBalance() / 100;
                    }
                    onSuccess = "success";
                }
            }
        }
        return onSuccess;
    }

    @Override
    public void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_recharge_success));
        } else if (TextUtils.isEmpty(fragment.pin)) {
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_get_order_fail));
        } else if (!TextUtils.isEmpty(fragment.cardSerial)) {
            // Payment way 3 sets an app id on the helper and shows a loading dialog, created once
            // and reused, which PaymentResultHandler closes.
            if (fragment.payType == 3) {
                fragment.tradeRecord.setWxAppId("YOUR_WECHAT_APP_ID");
                if (fragment.payDialog == null)
                    fragment.payDialog = new LoadingDialog(fragment.getActivity());
                fragment.payDialog.show();
            }
            fragment.tradeRecord.pay(fragment.payType, fragment.cardSerial);
        }
    }

    private boolean pinAndsSerialStatus(String pin, String serial) {
        // Reads the fragment fields, not the parameters, and returns true only when there is an
        // order id and no pay request.
        if (!TextUtils.isEmpty(fragment.pin) && TextUtils.isEmpty(fragment.cardSerial)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCancelled() {

    }
}
