// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.resp.PayOrderStatusBusiRespInfo
// (no registry serves the SDK): the status of one order.
package com.bjleisen.iface.sdk.bean.resp;

public class PayOrderStatusBusiRespInfo extends BaseBusiRespInfo {
    private final int orderStatus;

    public PayOrderStatusBusiRespInfo(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
