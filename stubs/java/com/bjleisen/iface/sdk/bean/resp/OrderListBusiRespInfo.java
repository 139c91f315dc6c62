// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.resp.OrderListBusiRespInfo (no
// registry serves the SDK): one page of the card's orders and the total count.
package com.bjleisen.iface.sdk.bean.resp;

import com.bjleisen.iface.sdk.bean.BusinessOrderInfo;

import java.util.List;

public class OrderListBusiRespInfo extends BaseBusiRespInfo {
    private final List<BusinessOrderInfo> orderInfoList;
    private final int total;

    public OrderListBusiRespInfo(List<BusinessOrderInfo> orderInfoList, int total) {
        this.orderInfoList = orderInfoList;
        this.total = total;
    }

    public List<BusinessOrderInfo> getOrderInfoList() {
        return orderInfoList;
    }

    public int getTotal() {
        return total;
    }
}
