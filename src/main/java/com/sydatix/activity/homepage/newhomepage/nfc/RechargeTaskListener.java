/*
 * ActionTask callback that writes a recharge to the SZT card and refreshes the card screen.
 * doInBackground calls the fragment's recharge with the stored AID, card number and PIN, then
 * re-reads the card on success. onPostExecute shows the new balance and refresh time, or on
 * failure sets the error flag and reloads orders. Both paths save the balance and error flag to
 * SettingsStore.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.text.TextUtils;

import com.bjleisen.iface.sdk.bean.CardInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

class RechargeTaskListener implements ActionTask.TaskCallback {
    final LaserCardFragment fragment;

    RechargeTaskListener(LaserCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreExecute(LoadingDialog loadingDialog) {
        loadingDialog.setMessage(fragment.getString(R.string.nfc_is_recharging));
        return true;
    }

    @Override
    public String doInBackground(Void... params) {
        // The amount passed is 0. Only a return code of 0 counts as success.
        int ret = fragment.recharge(fragment.instanceAid, fragment.cardNum, 0, fragment.pin, EnumCardAppType.CARD_APP_TYPE_SZT);
        if (ret == 0) {
            CardInfo cardInfo = fragment.operator.getCardInfo(EnumCardAppType.CARD_APP_TYPE_SZT);
            // If the card info cannot be read, the earlier card number and balance are kept but
            // the result is still success.
            if (cardInfo != null) {
                fragment.cardNum = cardInfo.getCardNum();
                // Cast before dividing, so the result keeps cents: 1999 becomes 19.99, not 19.
                fragment.cardBalance = (float) cardInfo.getCardBalance() / 100;
            }
            return "success";
        } else {
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_money_write_to_card_fail));
            fragment.resultStatus = 1;
            // The error flag is set to 1 before loadOrders runs.
            fragment.loadOrders(true);
        } else {
            fragment.resultStatus = 0;
            fragment.showBalance(fragment.cardBalance);
            String nowString = DateUtils.getNowString();
            String timeDesc = fragment.getString(R.string.refresh_time, nowString);
            fragment.refreshTimeText.setText(timeDesc);
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.nfc_recharge_success));
        }
        // Runs on both paths. After a failure, the saved balance is whatever the fragment held
        // before.
        SettingsStore.getInstance().setLaserCardMoney(fragment.cardBalance);
        SettingsStore.getInstance().setLaserHaveErrorOrder(fragment.resultStatus);
    }

    @Override
    public void onCancelled() {

    }
}
