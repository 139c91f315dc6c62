// Stand-in for the Leisen SE SDK's com.bjleisen.iface.sdk.bean.Rapdu (no registry serves the SDK):
// one response APDU as hex text, its index in the batch and its status word.
package com.bjleisen.iface.sdk.bean;

public class Rapdu {
    private String rapdu;
    private int index;
    private String sw;

    public String getRapdu() {
        return rapdu;
    }

    public void setRapdu(String rapdu) {
        this.rapdu = rapdu;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }
}
