/*
 * Refreshes the cached transaction list from the card for LaserTradeListActivity. doInBackground
 * reads the card's trade records through the SDK, turns each into a LaserNFCTransaction JSON
 * object and stores the array in SettingsStore under the device content type. onPostExecute and
 * onCancelled both call refreshList, which reloads the adapter from that store.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.laserOrder;

import android.view.View;

import com.bjleisen.iface.sdk.apdu.LeisenIfaceOperator;
import com.bjleisen.iface.sdk.bean.TradeInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.ActionTask;
import com.sydatix.activity.homepage.newhomepage.nfc.ToastRunnable;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.SettingsStore;
import com.sydatix.datamanager.entity.LaserNFCTransaction;

import java.util.List;

import org.json.JSONArray;

//进入activity先刷新交易列表
class TradeListCallback implements ActionTask.TaskCallback{
    final LaserTradeListActivity activity;

    TradeListCallback(LaserTradeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreExecute(LoadingDialog dialog) {
        dialog.setMessage(activity.getString(R.string.refreshing));
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.emptyText.setText(activity.getString(R.string.nfc_is_get_record));
        // Returns true only when the adapter already holds rows; with an empty list it returns
        // false, after the progress bar and loading text have been shown.
        if (activity.adapter.getTransactions().size() != 0) {
            return true;
        }
        return false;
    }

    @Override
    public String doInBackground(Void... params) {
        String contentType = BleSettings.getInstance().getContentType("K3");
        JSONArray jsonArray = new JSONArray();
        LeisenIfaceOperator operator = LeisenIfaceOperator.getInstance();
        List<TradeInfo> infoList = operator.getTradeInfo(EnumCardAppType.CARD_APP_TYPE_SZT);
        // A null or empty result leaves the stored list untouched, and refreshList then shows the
        // cached rows again.
        if ((infoList != null) && (infoList.size() > 0)) {
            for (TradeInfo tradeInfo : infoList) {
                int tradeTypeCode = tradeInfo.getTradeType();
                LaserNFCTransaction tradeEntity;
                try {
                    // The date is read as yyyyMMdd and the time as HHmmss. The month is reduced by
                    // one, so "03" becomes 2, and a time of "143005" gives 14, 30 and 5.
                    int year = Integer.parseInt(tradeInfo.getTradeDate().substring(0, 4));
                    int month = Integer.parseInt(tradeInfo.getTradeDate().substring(4, 6)) - 1;
                    int day = Integer.parseInt(tradeInfo.getTradeDate().substring(6, 8));
                    int hour = Integer.parseInt(tradeInfo.getTradeTime().substring(0, 2));
                    int minute = Integer.parseInt(tradeInfo.getTradeTime().substring(2, 4));
                    int second = Integer.parseInt(tradeInfo.getTradeTime().substring(4, 6));
                    long time = CalendarUtils.dateTimeToMillis(year, month, day, hour, minute, second);
                    int type;
                    // Card trade type 1 becomes type 1, shown as a finished recharge; every other
                    // code becomes 5, shown as spending.
                    type = tradeTypeCode == 1 ? 1 : 5;
                    tradeEntity = new LaserNFCTransaction(tradeInfo.getTradeNo(), time,
                            type, tradeInfo.getTradeMoney() / (float) 100, 0);
                    // Marks the record as read from the card, which makes LSRefundFailedActivity
                    // hide the money row for type 1.
                    tradeEntity.setTrade(true);
                    jsonArray.put(tradeEntity.toJson());
                } catch (Exception e) {
                    activity.runOnUiThread(new ToastRunnable(activity, activity.getString(R.string.nfc_not_get_transaction_time)));
                }
            }
            // Replaces the whole stored list with the newly built array, so records skipped above
            // are no longer in the cache.
            SettingsStore.getInstance().setNfcTradeList(contentType, jsonArray);
        }
        // No status string is needed, since onPostExecute ignores the result.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
            activity.refreshList();
    }

    @Override
    public void onCancelled() {
        // Cancelling still reloads the list, which hides the spinner shown by onPreExecute.
        activity.refreshList();

    }
}
