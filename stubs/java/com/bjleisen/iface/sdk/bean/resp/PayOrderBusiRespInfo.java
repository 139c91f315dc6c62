// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.resp.PayOrderBusiRespInfo (no
// registry serves the SDK): a new order's id and the pay request to hand to the payment app
// (empty when nothing is to be paid).
package com.bjleisen.iface.sdk.bean.resp;

public class PayOrderBusiRespInfo extends BaseBusiRespInfo {
    private final String tranOrderId;
    private final String payReqInfo;

    public PayOrderBusiRespInfo(String tranOrderId, String payReqInfo) {
        this.tranOrderId = tranOrderId;
        this.payReqInfo = payReqInfo;
    }

    public String getTranOrderId() {
        return tranOrderId;
    }

    public String getPayReqInfo() {
        return payReqInfo;
    }
}
