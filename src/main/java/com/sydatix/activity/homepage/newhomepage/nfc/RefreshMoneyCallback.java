/*
 * Rereads the card in the background; when card info comes back, it stores the balance divided by
 * 100 and then redraws the balance and refresh time. Otherwise it shows a failure toast.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.text.TextUtils;

import com.bjleisen.iface.sdk.bean.CardInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.util.ToastUtil;

class RefreshMoneyCallback implements ActionTask.TaskCallback {

    final LaserCardFragment fragment;

    RefreshMoneyCallback(LaserCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreExecute(LoadingDialog loadingDialog) {
        loadingDialog.setMessage(fragment.getString(R.string.nfc_refresh_money));
        return true;
    }

    @Override
    public String doInBackground(Void... voids) {
        CardInfo cardInfo = fragment.operator.getCardInfo(EnumCardAppType.CARD_APP_TYPE_SZT);
        String onScuess = null;
        if (cardInfo != null) {
            // The balance arrives in hundredths, so 1250 becomes 12.5, which showBalance shows as
            // 12 and .50.
            fragment.cardBalance = (float) cardInfo.getCardBalance() / 100;
            onScuess = "success";
        }
        return onScuess;
    }

    @Override
    public void onPostExecute(String result) {
        // The result string only signals success. A null card read leaves cardBalance and the
        // refresh time unchanged.
        if (!TextUtils.isEmpty(result)) {
            fragment.showBalance(fragment.cardBalance);
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_money_is_refreshed));
            String nowTime = DateUtils.getNowString();
            String refreshTime = fragment.getString(R.string.refresh_time, nowTime);
            fragment.refreshTimeText.setText(refreshTime);
        } else
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_refresh_fail));
    }

    @Override
    public void onCancelled() {

    }
}
