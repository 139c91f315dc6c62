package com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay;

/**
 * Outcomes of PayConfig: the pay way picked in PayActivity (startPay) and the payment's result.
 */
public interface PayCallback {

    void onPaySuccess();

    void onPayFailed();

    void onPayCancelled();

    void startPay(int payWay);
}
