// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.BusinessOrderInfo (no registry
// serves the SDK): one order of the card as the TSM lists it. orderStatus: 0 not done, 1 done,
// 2 refundable, 3 refunding, 4 refunded; orderTime "yyyy-MM-dd HH:mm:ss"; payMoney in cents.
package com.bjleisen.iface.sdk.bean;

public class BusinessOrderInfo {
    private final String orderId;
    private final String orderTime;
    private final int orderStatus;
    private final int payMoney;
    private final int payWay;

    public BusinessOrderInfo(String orderId, String orderTime, int orderStatus, int payMoney, int payWay) {
        this.orderId = orderId;
        this.orderTime = orderTime;
        this.orderStatus = orderStatus;
        this.payMoney = payMoney;
        this.payWay = payWay;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public int getPayWay() {
        return payWay;
    }
}
