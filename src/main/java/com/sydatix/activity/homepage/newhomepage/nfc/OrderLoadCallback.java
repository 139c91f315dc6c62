/*
 * Loads one page of orders for the fragment, either as a full reload that restarts at page 1 and
 * rewrites the cache, or as an append of the next page at the list end. onPreExecute prepares the
 * list and sets loadingMore. doInBackground queries, merges into fragment.orders and advances
 * pageNum, and onPostExecute or onCancelled clears loadingMore and redraws. Both ending steps must
 * clear loadingMore and remove the footer, or OrderScrollListener would never load again.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.util.Log;
import android.view.View;

import com.bjleisen.iface.sdk.bean.BusinessOrderInfo;
import com.bjleisen.iface.sdk.bean.resp.OrderListBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.RespInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.datamanager.entity.LaserNFCTransaction;
import com.sydatix.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class OrderLoadCallback implements ActionTask.TaskCallback {

    final LaserCardFragment fragment;

    /**
     * True for a reload from page 1, false to append the next page.
     */
    final boolean reload;

    OrderLoadCallback(LaserCardFragment fragment, boolean loadCache) {
        this.fragment = fragment;
        this.reload = loadCache;
    }

    @Override
    public boolean onPreExecute(LoadingDialog loadingDialog) {
        fragment.loadingMore = true;
        if (reload) {
            // A reload empties the shown list at once and shows the loading text in the empty
            // layout.
            fragment.orders.clear();
            fragment.adapter.setTransactions(fragment.orders);
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.emptyText.setText(fragment.getString(R.string.nfc_is_get_record));
        } else {
            fragment.listView.addFooterView(fragment.footerView);
        }
        // Returns false where the other callbacks set a dialog message and return true; progress
        // here is shown in the list itself.
        return false;
    }

    @Override
    public String doInBackground(Void... voids) {
        if (reload)
            fragment.pageNum = 1;
        RespInfo<OrderListBusiRespInfo> orderListBusiRespInfoRespInfo = fragment.operator.queryBusinessOrderLists(EnumCardAppType.CARD_APP_TYPE_SZT, 1, 10, fragment.pageNum);
        // A null or non-zero-status response changes nothing here. A reload then leaves the list
        // cleared, and refreshOrderList falls back to the cache.
        if (orderListBusiRespInfoRespInfo != null && orderListBusiRespInfoRespInfo.getStatus() == 0) {
            OrderListBusiRespInfo busRespInfo = orderListBusiRespInfoRespInfo.getBusiRespInfo();
            List<BusinessOrderInfo> businessOrderInfos = busRespInfo.getOrderInfoList();

            // OrderScrollListener compares the server's total with orderCount to decide whether
            // more pages exist.
            fragment.totalCount = busRespInfo.getTotal();
            List<LaserNFCTransaction> orders = new ArrayList<LaserNFCTransaction>();
            if (businessOrderInfos != null && businessOrderInfos.size() > 0) {
                orders = fragment.convertOrders(businessOrderInfos);
            }
            // A reload stores the whole fetched page in the cache, and refreshOrderList then reads
            // it back for display.
            if (reload) {
                fragment.orders = orders;
                JSONArray array = new JSONArray();
                for (LaserNFCTransaction order : orders) {
                    array.put(order.toJson());
                }
                SettingsStore.getInstance().setNfcOrderList(fragment.cardKey, array);
            } else {
                // With fewer than ten orders held, the fetched page can repeat orders already
                // listed, so only entries whose orderId is not yet present are appended. For
                // example, 7 held and 9 returned that include those 7 appends 2.
                if (fragment.orderCount < 10) {
                    List<LaserNFCTransaction> newTransactions = new ArrayList<LaserNFCTransaction>();
                    for (LaserNFCTransaction newOrder : orders) {
                        boolean isNew = true;
                        for (LaserNFCTransaction order : fragment.orders) {
                            if (newOrder.getOrderId().equals(order.getOrderId())) {
                                isNew = false;
                            }
                        }
                        if (isNew)
                            newTransactions.add(newOrder);
                    }
                    fragment.orders.addAll(newTransactions);
                } else {
                    fragment.orders.addAll(orders);
                }
            }

            // pageNum advances only while fewer orders are held than the total: 9 of 25 moves to
            // the next page, while 25 of 25 stays put.
            fragment.orderCount = fragment.orders.size();
            if (fragment.orderCount < fragment.totalCount) {
                fragment.pageNum++;
            }
            Log.d("rd96", "currentOrderNum:::" + fragment.orderCount + "totalOrder:::" + fragment.totalCount + "  pagNum:::" + fragment.pageNum);
        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        fragment.loadingMore = false;
        if (reload)
            fragment.refreshOrderList();
        else {
            fragment.listView.removeFooterView(fragment.footerView);
            fragment.adapter.setTransactions(fragment.orders);
        }
        Log.d("rd96", "mListSize22222:::" + fragment.orders.size());
    }

    @Override
    public void onCancelled() {
        // Cancellation, such as on disconnect, cleans up the same way as a finished load.
        fragment.loadingMore = false;
        if (reload)
            fragment.refreshOrderList();
        else {
            fragment.listView.removeFooterView(fragment.footerView);
            fragment.adapter.setTransactions(fragment.orders);
        }
    }
}
