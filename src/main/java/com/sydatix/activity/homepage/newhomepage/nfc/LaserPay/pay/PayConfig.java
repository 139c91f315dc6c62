package com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.ui.PayActivity;

/**
 * Payment helper of the card fragments. choosePayWay opens PayActivity; its result (extra
 * "payway") comes back through onActivityResult and is handed to PayCallback.startPay. pay sends a
 * pay request of the given pay way; its outcome comes back on the main thread as onPaySuccess,
 * onPayFailed or onPayCancelled.
 */
public class PayConfig {

    public static final int PAY_WAY_ALIPAY = 1;

    public static final int PAY_WAY_WECHAT = 3;

    /**
     * Request code of PayActivity.
     */
    public static final int REQUEST_PAY_WAY = 0x70;

    /**
     * 1 selects the dark-text ripple submit button in PayActivity.
     */
    public static int buttonStyle;

    private final Activity activity;

    private final PayCallback callback;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String wxAppId;

    public PayConfig(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * @param enable bit mask of the pay way codes offered (bit n = code n), -1 for all.
     */
    public void choosePayWay(int enable) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("enable", enable);
        activity.startActivityForResult(intent, REQUEST_PAY_WAY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PAY_WAY && resultCode == Activity.RESULT_OK && data != null) {
            int payWay = data.getIntExtra("payway", -1);
            if (payWay >= 0) {
                callback.startPay(payWay);
            }
        }
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    /**
     * Hands the order's pay request to the payment app of the pay way. No payment app SDK is part
     * of this build, so every request answers unpaid.
     */
    public void pay(int payType, String payReqInfo) {
        Log.d("rd96", "pay request, way " + payType + (wxAppId != null ? " appId " + wxAppId : ""));
        handler.post(new PayResultRunnable(callback, false));
    }

    static class PayResultRunnable implements Runnable {
        final PayCallback callback;
        final boolean paid;

        PayResultRunnable(PayCallback callback, boolean paid) {
            this.callback = callback;
            this.paid = paid;
        }

        @Override
        public void run() {
            if (paid) {
                callback.onPaySuccess();
            } else {
                callback.onPayFailed();
            }
        }
    }
}
