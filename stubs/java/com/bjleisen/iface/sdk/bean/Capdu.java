// Stand-in for the Leisen SE SDK's com.bjleisen.iface.sdk.bean.Capdu (no registry serves the SDK):
// one command APDU as hex text.
package com.bjleisen.iface.sdk.bean;

public class Capdu {
    private String cpadu;

    public String getCpadu() {
        return cpadu;
    }

    public void setCpadu(String cpadu) {
        this.cpadu = cpadu;
    }
}
