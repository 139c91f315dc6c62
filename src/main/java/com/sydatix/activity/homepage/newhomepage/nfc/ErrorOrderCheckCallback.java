/*
 * Checks for abnormal orders before a recharge starts. The background step asks the applet list
 * service whether any exist and copies its flag into the fragment's resultStatus. The post step
 * then either reloads the order list or opens payment-way selection with code 11.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import com.bjleisen.iface.sdk.bean.resp.AppletListBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.RespInfo;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.util.ToastUtil;

class ErrorOrderCheckCallback implements ActionTask.TaskCallback {
    final LaserCardFragment fragment;

    ErrorOrderCheckCallback(LaserCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreExecute(LoadingDialog loadingDialog) {
        loadingDialog.setMessage(fragment.getString(R.string.nfc_is_loadig));
        return true;
    }

    @Override
    public String doInBackground(Void... voids) {
        RespInfo<AppletListBusiRespInfo> appletListBusiRespInfoRespInfo = fragment.operator.getAppletList();
        if (appletListBusiRespInfoRespInfo != null && appletListBusiRespInfoRespInfo.getStatus() == 0) {
            // Only a status-0 response updates resultStatus. A null or failed response leaves the
            // value set earlier by the fragment arguments, setCardInfo or a previous check.
            fragment.resultStatus = appletListBusiRespInfoRespInfo.getBusiRespInfo().getIsHaveErrorOrder();
        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        if (fragment.resultStatus >= 1) {
            ToastUtil.showToast(fragment.getActivity(), R.string.nfc_have_abnormal_orders);
            fragment.loadOrders(true);
        } else fragment.tradeRecord.choosePayWay(11);
    }

    @Override
    public void onCancelled() {

    }
}
