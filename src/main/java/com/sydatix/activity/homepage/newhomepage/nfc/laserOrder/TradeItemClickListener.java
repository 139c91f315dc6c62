/*
 * Opens LSRefundFailedActivity for the tapped row, passing that row's transaction under
 * "tradeInfo" with request code 13.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.laserOrder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sydatix.datamanager.entity.LaserNFCTransaction;

//item点击事件
class TradeItemClickListener implements AdapterView.OnItemClickListener{
    final LaserTradeListActivity activity;

    TradeItemClickListener(LaserTradeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //启动对应的退款失败界面
        Intent intent;
        intent = new Intent(activity, LSRefundFailedActivity.class);
        // position indexes the adapter's current list, so that list must match the rows the
        // ListView shows.
        LaserNFCTransaction item = activity.adapter.getTransactions().get(position);
        intent.putExtra("tradeInfo", item);
        activity.startActivityForResult(intent, 13);
    }
}
