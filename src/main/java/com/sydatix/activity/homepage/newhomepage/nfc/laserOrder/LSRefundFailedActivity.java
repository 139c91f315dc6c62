/*
 * Shows one card transaction passed in under the "tradeInfo" extra and lets the user retry a
 * failed recharge or request a refund. bindViews chooses the status text, its colour and the
 * visible buttons from the transaction's type code. Clicks start an ActionTask with
 * RechargeCallback or RefundCallback. Those callbacks read this activity's operator and
 * transaction fields, update its views, change the transaction's type and set result code 12 so
 * the opener gets the new state. The no-device banner follows the Bluetooth link, and a 303 event
 * cancels the running task.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.laserOrder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjleisen.iface.sdk.apdu.LeisenIfaceOperator;
import com.bjleisen.iface.sdk.bean.resp.PayOrderStatusBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.RespInfo;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.ActionTask;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.entity.LaserNFCTransaction;

import java.text.DecimalFormat;

/**
 * 深圳通 交易状态
 */
public class LSRefundFailedActivity extends BeaconActivity {
    /**
     * Read and changed by RechargeCallback and RefundCallback when their task ends, as are
     * refundTimeText, refundButton and buttonLayout below.
     */
    TextView statusText; //交易状态说明
    TextView refundTimeText; //退款预计时间说明
    TextView refundButton; //退款按钮
    LinearLayout buttonLayout; //按钮所在外层布局
    private LinearLayout noDeviceLayout;

    /**
     * SDK singleton used here for order status queries and by the callbacks for their recharge and
     * refund calls.
     */
    LeisenIfaceOperator operator;
    /**
     * Replaced in onCreate by the "tradeInfo" extra; the callbacks change its type before handing
     * it back as the activity result.
     */
    LaserNFCTransaction transaction = new LaserNFCTransaction();
    /**
     * Holds only the task from the latest click; a 303 event and onDestroy cancel this one.
     */
    private AsyncTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ls_refund_failed);
        setTitle(getString(R.string.nfc_laser_card));
        Intent intent = getIntent();
        // The extras must be present and hold a LaserNFCTransaction under "tradeInfo", as
        // TradeItemClickListener supplies; otherwise this line throws.
        transaction = (LaserNFCTransaction) intent.getExtras().get("tradeInfo");
        operator = LeisenIfaceOperator.getInstance();
        bindViews();
    }

    private void bindViews() {
        TextView payMethod = (TextView) findViewById(R.id.pay_method_tv);
        TextView paySum = (TextView) findViewById(R.id.pay_sum_tv);
        TextView payNo = (TextView) findViewById(R.id.order_id_tv);
        TextView date = (TextView) findViewById(R.id.create_time_tv);
        refundButton = (TextView) findViewById(R.id.apply_refund);
        TextView rechargeSumTxv = (TextView) findViewById(R.id.recharge_amount_tv);
        statusText = (TextView) findViewById(R.id.tv_trade_statue);
        TextView tradeTitle = (TextView) findViewById(R.id.tv_trade_title);
        refundTimeText = (TextView) findViewById(R.id.tv_refund_time);
        LinearLayout tradeMoney = (LinearLayout) findViewById(R.id.lv_trade_money);
        buttonLayout = (LinearLayout) findViewById(R.id.lv_btn);
        noDeviceLayout = (LinearLayout) findViewById(R.id.lv_not_device);

        // Both buttons are dispatched by id in onSingleClick.
        refundButton.setOnClickListener(this);
        findViewById(R.id.recharge_again).setOnClickListener(this);
        // Every type keeps the fraction, so 12.5 shows as 12.50. The paid sum below always shows
        // the full money.
        double totalSum = transaction.getMoney();
        // Type codes: 0 is a failed recharge, shown with the retry row. 1 is a finished recharge,
        // with the money row hidden for records built by TradeListCallback. 2 is refundable, shown
        // with the retry row and refund button. 3 is a refund in progress, plus the expected-time
        // note. 4 is refunded. 5 is a spending record, with the money row hidden and the title
        // changed. Any other code leaves the layout's default text and visibility.
        switch (transaction.getType()) {
            case 0:
                statusText.setText(getString(R.string.nfc_recharge_failed));
                statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.red));
                buttonLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (transaction.isTrade()) {
                    tradeMoney.setVisibility(View.GONE);
                }
                statusText.setText(getString(R.string.nfc_recharge_success));
                statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.main_green));
                break;
            case 2:
                statusText.setText(getString(R.string.nfc_could_refund));
                statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.red));
                buttonLayout.setVisibility(View.VISIBLE);
                refundButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                statusText.setText(getString(R.string.nfc_refund_processing));
                statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.main_green));
                refundTimeText.setVisibility(View.VISIBLE);
                break;
            case 4:
                statusText.setText(getString(R.string.nfc_is_refunded));
                statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.main_green));
                break;
            case 5:
                tradeMoney.setVisibility(View.GONE);
                tradeTitle.setText(getString(R.string.nfc_cost));
                statusText.setText(getString(R.string.nfc_cost_success));
                statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.main_green));
                totalSum = transaction.getMoney();
                break;
        }
        // "0.00" forces two decimals and at least one integer digit, so 0.5 prints as 0.50 and 12
        // as 12.00.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        rechargeSumTxv.setText(decimalFormat.format(totalSum));
        payMethod.setText(transaction.getPayWayName(transaction.getPayWay()));
        paySum.setText(decimalFormat.format(transaction.getMoney()));
        payNo.setText(transaction.getOrderId());
        date.setText(DateUtils.formatMillisDefault(transaction.getTime()));
    }

    //接收到事件消息
    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        // On 303 the no-device banner appears and any running recharge or refund task is
        // cancelled; on 500 the banner is hidden again. Other codes only reach the superclass.
        if (msg.what == 303) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            ActionTask.cancel((ActionTask) task);
        } else if (msg.what == 500) {
            noDeviceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so the banner reflects the current link state, not just the last
        // event received.
        if (BleCommands.isConnected()) {
            noDeviceLayout.setVisibility(View.GONE);
        } else {
            noDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a recharge or refund task still in flight when the screen closes.
        ActionTask.cancel((ActionTask) task);
    }

    @Override
    public void onSingleClick(View v) {
        super.onSingleClick(v);
        switch (v.getId()) {
            case R.id.recharge_again:
                // Each click builds a new task and overwrites the task field.
                task = new ActionTask(this, new RechargeCallback(this)).execute();
                break;
            case R.id.apply_refund:
                task = new ActionTask(this, new RefundCallback(this)).execute();
                break;
        }
    }

    //查询订单状态
    String queryOrderStatus(String orderNo) {
        // Blocking SDK query, called from the callbacks' doInBackground after a recharge or refund
        // call has not succeeded.
        RespInfo<PayOrderStatusBusiRespInfo> respInfoRespInfo = operator.queryPayOrderStatus(orderNo);
        // A null reply, a status other than 0 or a null body all fall through to "failure".
        if (respInfoRespInfo != null && respInfoRespInfo.getStatus() == 0) {
            PayOrderStatusBusiRespInfo busiRespInfo = respInfoRespInfo.getBusiRespInfo();
            if (busiRespInfo != null) {
                int orderStatus = busiRespInfo.getOrderStatus();
                // Order status 3 maps to "success", 30 to "could_refund", 31 to "refunding" and 32
                // to "refunded"; any other status, such as 1, ends as "failure". The method never
                // returns null, so callers can call equals on the result directly.
                if (orderStatus == 3) {
                    //交易成功
                    return "success";
                } else if (orderStatus == 30) {
                    //可退款
                    return "could_refund";
                } else if (orderStatus == 31) {
                    //退款中
                    return "refunding";
                } else if (orderStatus == 32) {
                    //已退款
                    return "refunded";
                }
            }
        }
        //交易失败
        return "failure";
    }
}
