/*
 * Retries a failed recharge for LSRefundFailedActivity as an ActionTask callback. doInBackground
 * calls the SDK recharge with the stored card AID, the card number, the order id and the card's
 * last trade. If that call does not return 0, it asks queryOrderStatus what became of the order.
 * onPostExecute then updates the activity's views, the transaction type and the result from that
 * string.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.laserOrder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bjleisen.iface.sdk.bean.TradeInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.ActionTask;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

class RechargeCallback implements ActionTask.TaskCallback{
    final LSRefundFailedActivity activity;

    RechargeCallback(LSRefundFailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreExecute(LoadingDialog dialog) {
        dialog.setMessage(activity.getString(R.string.nfc_recharge_again));
        return true;
    }

    @Override
    public String doInBackground(Void... params) {
        String lastOrderId = activity.transaction.getOrderId();
        // Without an order id there is nothing to retry, so the SDK is not called.
        if (TextUtils.isEmpty(lastOrderId)) {
            return "failure";
        } else {
            String instanceAID = SettingsStore.getInstance().getLaserInstanceAid();
            String cardCode = SettingsStore.getInstance().getLaserCardNum();
            String orderId = lastOrderId;
            String lastTradeNo = "";
            String lastTradeRecord = "";
            TradeInfo lastTradeInfo = activity.operator.getLastTradeInfo(EnumCardAppType.CARD_APP_TYPE_SZT);
            // When the card reports no last trade, both values are passed as empty strings.
            if (lastTradeInfo != null) {
                lastTradeNo = lastTradeInfo.getTradeNo();
                lastTradeRecord = lastTradeInfo.getTradeRecord();
            }
            // Only a result of 0 counts as success; any other value leads to an order status
            // query.
            int result = activity.operator.recharge(instanceAID, cardCode, 2, orderId, lastTradeNo, lastTradeRecord);
            if (result == 0) {
                return "success";
            } else {
                //再查询订单状态
                orderId = activity.queryOrderStatus(lastOrderId);
                return orderId;
            }
        }
    }

    @Override
    public void onPostExecute(String result) {
        // "success" comes either from the recharge call or from order status 3. The screen turns
        // green, the buttons are hidden, and type 1 goes back to the caller with result code 12.
        if (result.equals("success")) {
            activity.statusText.setText(activity.getString(R.string.nfc_recharge_success));
            activity.statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.main_green));
            activity.buttonLayout.setVisibility(View.GONE);

            Intent intent=new Intent();
            activity.transaction.setType(1);
            intent.putExtra("transaction",activity.transaction);
            activity.setResult(12,intent);
        } else {
            // For "could_refund" the refund button appears and type 2 is returned, and the failure
            // toast below still shows. "refunding", "refunded" and "failure" only show the toast.
            if (result.equals("could_refund")) {
                activity.refundButton.setVisibility(View.VISIBLE);
                activity.statusText.setText(activity.getString(R.string.nfc_could_refund));
                activity.statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.red));

                Intent intent=new Intent();
                activity.transaction.setType(2);
                intent.putExtra("transaction",activity.transaction);
                activity.setResult(12,intent);
            }
            ToastUtil.showToast(activity, R.string.nfc_recharge_failed);
        }
    }

    @Override
    public void onCancelled() {

    }
}
