// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.Applet (no registry serves the
// SDK): one card applet; downType 1 when it is installed and personalized on the secure element.
package com.bjleisen.iface.sdk.bean;

public class Applet {
    private final int downType;
    private final String instanceAid;
    private final String appletVersion;

    public Applet(int downType, String instanceAid, String appletVersion) {
        this.downType = downType;
        this.instanceAid = instanceAid;
        this.appletVersion = appletVersion;
    }

    public int getDownType() {
        return downType;
    }

    public String getInstanceAid() {
        return instanceAid;
    }

    public String getAppletVersion() {
        return appletVersion;
    }
}
