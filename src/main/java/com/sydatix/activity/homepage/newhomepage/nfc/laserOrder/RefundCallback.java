/*
 * Submits a refund request for LSRefundFailedActivity's order as an ActionTask callback.
 * doInBackground calls applyRefundNew and falls back to queryOrderStatus when the reply is missing
 * or its status is not 0. onPostExecute then switches the screen to refund-in-progress or shows
 * the retry toast.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.laserOrder;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bjleisen.iface.sdk.bean.resp.RespInfo;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.ActionTask;
import com.sydatix.util.ToastUtil;

class RefundCallback implements ActionTask.TaskCallback{
    final LSRefundFailedActivity activity;

    RefundCallback(LSRefundFailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreExecute(LoadingDialog dialog) {
        dialog.setMessage(activity.getString(R.string.nfc_is_refund));
        return true;
    }

    @Override
    public String doInBackground(Void... params) {
        String orderNo = activity.transaction.getOrderId();
        RespInfo respInfo = activity.operator.applyRefundNew(orderNo);
        // A null reply counts as not accepted and triggers the status query.
        if (respInfo != null && respInfo.getStatus() == 0) {
            Log.d("rd96", "getDesc:::"+respInfo.getDesc());
            //申请成功
            return "success";
        } else {
            //再查询订单状态
            return activity.queryOrderStatus(orderNo);
        }
    }

    @Override
    public void onPostExecute(String result) {
        // Both "success" and "could_refund" move the screen to refund processing, hide the buttons
        // and return type 3 with result code 12. "refunding", "refunded" and "failure" only show
        // the nfc_refund_again toast.
        if (!result.equals("success") && !result.equals("could_refund")) {
            ToastUtil.showToast(activity, R.string.nfc_refund_again);
        } else {
            ToastUtil.showToast(activity, R.string.nfc_refund_wait);
            activity.statusText.setText(activity.getString(R.string.nfc_refund_processing));
            activity.statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.main_green));
            activity.refundTimeText.setVisibility(View.VISIBLE);
            activity.buttonLayout.setVisibility(View.GONE);

            Intent intent=new Intent();
            activity.transaction.setType(3);
            intent.putExtra("transaction",activity.transaction);
            activity.setResult(12,intent);
        }
    }

    @Override
    public void onCancelled() {

    }
}
