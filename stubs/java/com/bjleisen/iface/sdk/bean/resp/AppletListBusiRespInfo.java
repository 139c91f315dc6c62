// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.resp.AppletListBusiRespInfo
// (no registry serves the SDK): the card applets of the secure element and whether an order is
// paid but not yet written to the card.
package com.bjleisen.iface.sdk.bean.resp;

import com.bjleisen.iface.sdk.bean.Applet;

import java.util.List;

public class AppletListBusiRespInfo extends BaseBusiRespInfo {
    private final List<Applet> applets;
    private final int isHaveErrorOrder;

    public AppletListBusiRespInfo(List<Applet> applets, int isHaveErrorOrder) {
        this.applets = applets;
        this.isHaveErrorOrder = isHaveErrorOrder;
    }

    public List<Applet> getApplets() {
        return applets;
    }

    public int getIsHaveErrorOrder() {
        return isHaveErrorOrder;
    }
}
