/*
 * Task callback that opens a card. doInBackground first checks whether the SZT applet is already
 * issued; if not, it requests an order and, when no payment is needed, personalises the applet at
 * once. It returns SUCCESS, FAIL or null and writes the order id, payment info, applet details and
 * card data into host fields. onPostExecute reads both the result and those fields to choose a
 * toast, the card screen or a payment through host.tradeRecord, so the branch order there matters.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.text.TextUtils;
import android.util.Log;

import com.bjleisen.iface.sdk.bean.Applet;
import com.bjleisen.iface.sdk.bean.CardInfo;
import com.bjleisen.iface.sdk.bean.resp.AppletListBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.PayOrderBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.RespInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

import java.util.List;

class SztOpenCardCallback implements ActionTask.TaskCallback
{
    private final OpenCardFragment host;

    SztOpenCardCallback(final OpenCardFragment host)
    {
        this.host = host;
    }

    @Override
    public boolean onPreExecute(final LoadingDialog progressDialog)
    {
        progressDialog.setMessage(host.getString(R.string.nfc_is_open));
        return true;
    }

    @Override
    public String doInBackground(final Void... params)
    {
        final RespInfo<AppletListBusiRespInfo> appletListRespInfo = host.operator.getAppletList();
        final int status = appletListRespInfo.getStatus();
        //解析获得Applet信息，获取卡信息
        if (status == 0)
        {
            // A null applet list is treated like a failed query and goes on to ordering.
            final List<Applet> appletList = appletListRespInfo.getBusiRespInfo().getApplets();
            if (appletList != null)
            {
                // Each applet overwrites the same host fields, so with several applets the last
                // one's downType, AID and version are the ones used.
                for (Applet applet : appletList)
                {
                    host.downType = applet.getDownType();
                    host.instanceAid = applet.getInstanceAid();
                    host.appletVersion = applet.getAppletVersion();
                }
                // A nonzero downType reads the card and returns SUCCESS without placing an order;
                // zero falls through to the order request.
                if (host.downType != 0)
                {
                    final CardInfo cardInfo =
                            host.operator.getCardInfo(EnumCardAppType.CARD_APP_TYPE_SZT);
                    if (cardInfo != null)
                    {
                        host.cardNum = cardInfo.getCardNum();
                        // The balance arrives in hundredths, so 500 becomes 5.0.
                        host.cardBalance =
                                (float) cardInfo.getCardBalance() / 100f;
                    }
                    return OpenCardFragment.SUCCESS;
                }
            }
        }

        // 未开卡，申请订单
        String res;
        // Reached after a nonzero list status, a null list or downType 0; instanceAid may still be
        // empty, or hold an earlier value, if no applet was read.
        final PayOrderBusiRespInfo orderResponse = host.queryPayOrder(host.instanceAid, "", 1, 1, "", host.clickState, 2);
        if (orderResponse == null)
        {
            // pendingTag keeps whatever it held before, so onPostExecute picks its message from
            // that earlier value.
            res = OpenCardFragment.FAIL;
        }
        else
        {
            host.pendingTag = orderResponse.getTranOrderId();
            host.payInfo = orderResponse.getPayReqInfo();
            // An order without an id is a failure. Because pendingTag is then empty, onPostExecute
            // shows the order failure message.
            if (TextUtils.isEmpty(host.pendingTag))
            {
                res = OpenCardFragment.FAIL;
            }
            else
            {
                Log.d("rd96", "orderId：：：：" + host.pendingTag + "     payInfo" + host.payInfo);
                // An order with an id and no payment request is personalised here directly; one
                // with payment info waits for the pay call in onPostExecute.
                if (!TextUtils.isEmpty(host.pendingTag)
                        && TextUtils.isEmpty(host.payInfo))
                {
                    // 申请个人化
                    final int result =
                            host.operator.personalApplet(host.instanceAid,
                                    host.appletVersion, host.pendingTag);
                    Log.d("rd96", "result：：：：" + result);
                    if (result == 0)
                    {
                        final CardInfo cardInfo =
                                host.operator.getCardInfo(EnumCardAppType.CARD_APP_TYPE_SZT);
                        if (cardInfo != null)
                        {
                            host.cardNum = cardInfo.getCardNum();
                            host.cardBalance =
                                    (float) cardInfo.getCardBalance() / 100f;
                        }
                        // Success is reported even when getCardInfo returns null, which leaves the
                        // host's card number and balance unchanged.
                        res = OpenCardFragment.SUCCESS;
                    }
                    else
                    {
                        res = OpenCardFragment.FAIL;
                    }
                }
                else
                {
                    // 需要支付，交给onResult发起支付请求
                    res = null;
                }
            }
        }

        return res;
    }

    @Override
    public void onPostExecute(final String result)
    {
        // The branches are ordered: when the result is FAIL and pendingTag is empty, the
        // order-failure toast wins over the open-card failure toast.
        if (OpenCardFragment.SUCCESS.equals(result))
        {
            Log.d("rd96", "订单申请!!!!");
            ToastUtil.showToast(host.getActivity(),
                    host.getString(R.string.laser_open_card_success));
            ((SztNFCActivity) host.getActivity()).startLaserCard(
                    host.cardNum, host.cardBalance, host.resultStatus);
            ((SztNFCActivity) host.getActivity()).setDownType(1);
            SettingsStore.getInstance().setLaserIsOpenCared(1);
            SettingsStore.getInstance().setLaserCardNum(host.cardNum);
            SettingsStore.getInstance().setLaserCardMoney(host.cardBalance);
        }
        else if (TextUtils.isEmpty(host.pendingTag))
        {
            ToastUtil.showToast(host.getActivity(),
                    host.getString(R.string.nfc_get_order_fail));
        }
        else if (OpenCardFragment.FAIL.equals(result))
        {
            ToastUtil.showToast(host.getActivity(),
                    host.getString(R.string.laser_open_card_fail));
        }
        else if (!TextUtils.isEmpty(host.payInfo))
        {
            if (!BleCommands.isConnected())
            {
                ToastUtil.showToast(host.getActivity(),
                        host.getString(R.string.nfc_the_device_is_disconnect));
            }
            else
            {
                host.tradeRecord.pay(host.clickState, host.payInfo);
            }
        }
    }

    @Override
    public void onCancelled()
    {
    }
}
