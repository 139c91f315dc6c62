/*
 * Opens the refund-failed detail screen for a tapped order. It passes the order and records its
 * index so the fragment's onActivityResult can swap in the returned entry.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sydatix.activity.homepage.newhomepage.nfc.laserOrder.LSRefundFailedActivity;
import com.sydatix.datamanager.entity.LaserNFCTransaction;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final LaserCardFragment fragment;

    OrderItemClickListener(LaserCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.d("rd96", "position::" + i);
        // 头部和底部视图不对应订单
        if (i < 1 || i > fragment.orders.size()) {
            return;
        }
        // Position 1 is the first order because the header sits at 0. Request code 13 is the code
        // onActivityResult checks.
        fragment.clickedPosition = i - 1;
        Intent intent = new Intent(fragment.getActivity(), LSRefundFailedActivity.class);
        intent.putExtra("tradeInfo", fragment.orders.get(i - 1));
        fragment.startActivityForResult(intent, 13);
    }
}
