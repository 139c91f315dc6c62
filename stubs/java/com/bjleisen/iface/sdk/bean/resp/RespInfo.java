// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.resp.RespInfo (no registry
// serves the SDK): a TSM answer, status 0 for success, with its business part and a description.
package com.bjleisen.iface.sdk.bean.resp;

public class RespInfo<T> {
    private final int status;
    private final String desc;
    private final T busiRespInfo;

    public RespInfo(int status, String desc, T busiRespInfo) {
        this.status = status;
        this.desc = desc;
        this.busiRespInfo = busiRespInfo;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public T getBusiRespInfo() {
        return busiRespInfo;
    }
}
