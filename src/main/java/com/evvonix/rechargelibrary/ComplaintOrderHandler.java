/*
 * Dispatches messages for the complaint-order screen by msg.what, reading and writing that
 * activity's fields directly. A card-read result is checked against the order's card number and
 * either starts a recharge or shows a mismatch dialog. Code 10 builds a one-month order query and
 * sends it, and code 11 binds the returned orders to the list. Other codes show toasts, remove the
 * selected order, open the recharge-type chooser for a tapped row, or close the rechargeHelper
 * progress dialog. Unlisted codes are ignored.
 */
package com.evvonix.rechargelibrary;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvonix.rechargelibrary.adapter.ComplaintAdapter;
import com.evvonix.rechargelibrary.nfc.DateUtil;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;
import com.evvonix.rechargelibrary.nfc.ToastUtil;

class ComplaintOrderHandler extends Handler
{
    /**
     * Screen whose dialogs, views and fields each branch reads and updates.
     */
    final ComplaintOrderActivity activity;
    
    ComplaintOrderHandler(ComplaintOrderActivity broadcastReceiver)
    {
        this.activity = broadcastReceiver;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what) {
        case 0:
            msg.obj.toString();
            // A card read only counts while the NFC hint dialog is up; reads that arrive at other
            // times are dropped. msg.obj must be non-null here, since toString() is called on it.
            if(activity.nfcHintDialog.isShowing()){
                if (activity.checkCardNumber(msg.obj.toString())) {
                    // The card matches the order, so the recharge helper is started with the value
                    // 201 and the logged-in user name.
                    activity.cardReadHelper.startRecharge(activity.activity,
                            activity, activity.handler, 201, activity.userName);
                } else {
                    // On a mismatch the dialog says the card differs from the order's card number
                    // and asks for another card.
                    activity.codeDialog.setMessage("此卡与补充订单卡号不一致请更换卡片");
                    activity.codeDialog.setCallback(new EmptyResultCallback(this));
                    activity.codeDialog.showDialog();
                }
                // The hint dialog is closed in both outcomes, so further reads are ignored until
                // it is shown again.
                activity.nfcHintDialog.dismiss();
            }
            break;
        case 1:
            String messagebody = msg.obj.toString();
            ToastUtil.showToast(activity, messagebody);
            break;
        case 4:
            activity.removeSelectedOrder();
            break;
        case 10:
            // The query covers one calendar month, from the first to the last day of activity.year
            // and activity.month.
            String firstDay = DateUtil.buildFirstDayString(activity.year, activity.month);
            String lastDay = DateUtil.buildLastDayString(activity.year, activity.month);
            String orderStatus = "";
            // The status value "04" is sent when the spinner reads 充值成功 (recharge successful), and
            // "02" for any other choice.
            if (activity.complaintSpinnerText.getText().toString().equals("充值成功")) {
                orderStatus = "04";
            } else {
                orderStatus = "02";
            }
            // The query fields are packed by position, and the built request is placed in slot 0
            // of NfcCardHelper ahead of the send call below.
            NfcCardHelper.slots[0] = ProtocolMessages.buildQueryRequest(new String[]{
                        "2",
                        "{\"userid\":\"" + activity.userName + "\"}",
                        NfcCardHelper.cardId,
                        "" + NfcCardHelper.deviceId,
                        "0",
                        "[]",
                        "username,time,orderstep",
                        firstDay,
                        lastDay,
                        orderStatus,
                        "",
                        ""
                    }
            );
            activity.httpRequester.sendRequest(activity,
                    activity.handler, "order_recharge_query");
            NfcCardHelper.logDebug("LNT", "LNT账户查询请求");
            break;

        case 11:
            // Results are read from NfcCardHelper rather than from msg.obj; a null list and an
            // empty list take the same path.
            activity.orderList = NfcCardHelper.getOrderList();
            if (activity.orderList != null && activity.orderList.size() > 0)
            {
                activity.orderAdapter = new ComplaintAdapter(
                        activity, activity.orderList,
                        activity.handler, activity);
                activity.complaintList.setAdapter(activity.orderAdapter);
            }
            else
            {
                // With no rows, an adapter is rebuilt only if one already exists, which clears
                // earlier results from the list; on a first empty load the list is left without an
                // adapter.
                if (activity.orderAdapter != null)
                {
                    activity.orderAdapter = new ComplaintAdapter(
                            activity, activity.orderList,
                            activity.handler, activity);
                    activity.complaintList.setAdapter(activity.orderAdapter);
                }
                activity.showToast("lntsdk_now_no_record");
            }
            // The progress dialog closes whether or not any orders came back.
            if (activity.rechargeHelper.isShowing())
            {
                activity.rechargeHelper.dismiss();
            }
            break;
            
        case 12:
            String stPos = msg.obj.toString();
            // msg.obj carries the tapped row index as text; a non-numeric value throws
            // NumberFormatException.
            activity.selectedPosition = Integer.parseInt(stPos);
            String linlkLoveMac = NfcCardHelper.prefs.getString("linklove_mac", "");
            // The linklove option is offered only when a linklove MAC has been saved in
            // preferences.
            if(!TextUtils.isEmpty(linlkLoveMac)){
                activity.loadingDialog.setLinkloveVisible(true);
            }else{
                activity.loadingDialog.setLinkloveVisible(false);
            }
            activity.loadingDialog.setTitle("充值类型");
            // The dialog is titled 充值类型 (recharge type), and the chosen type is handled by
            // RechargeTypeSelectListener.
            activity.loadingDialog.setListener(new RechargeTypeSelectListener(this));
            activity.loadingDialog.showNfcTypes();
            break;
        
        case 13:
            if (activity.rechargeHelper.isShowing())
            {
                activity.rechargeHelper.dismiss();
            }
            // The cast needs msg.obj to be a String or null; a null or empty value falls back to
            // 连接超时 (connection timeout).
            String exception = (String) msg.obj;
            if (TextUtils.isEmpty(exception))
            {
                exception = "连接超时";
            }
            ToastUtil.showToast(activity, exception);
            break;
            
        case 16:
            // This code only closes the progress dialog.
            if (activity.rechargeHelper.isShowing())
            {
                activity.rechargeHelper.dismiss();
            }
            break;
        }
    }
    
}
