/*
 * Serializable container that pairs one AppUpgradeInfo with NetUpdateInfo entries keyed by int
 * type. A static helper turns the "K1" device session into type 3 or 4.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;

import java.io.Serializable;
import java.util.HashMap;

public class UpgradeInfoHolder implements Serializable {

    private AppUpgradeInfo upgradeInfo;

    /**
     * Keys are the decimal strings of the int types, so putInfo(3, x) and getInfo(3) both use "3".
     * A second put for the same type replaces the first.
     */
    private HashMap<String, NetUpdateInfo> infoByType = new HashMap<>();

    public AppUpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(AppUpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }


    public void putInfo(int type, NetUpdateInfo info) {
        infoByType.put(type + "", info);
    }

    public NetUpdateInfo getInfo(int type) {
        return infoByType.get(type + "");
    }

    // Returns -10 when the K1 session holds no device info
    public static int getDeviceType() {
        int type = -10;
        // Looks up the session registered under "K1"; if there is no session, the result is -10.
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("K1");
        if (session != null) {
            DeviceInfo2 deviceInfo2 = session.getAttribute(DeviceInfo2.class);
            if (deviceInfo2 != null) {
                // A resolved type of "Trendy" gives 3, any other 4.
                if (deviceInfo2.resolveType().equals("Trendy")) {
                    type = 3;
                } else {
                    type = 4;
                }
            }
        }
        return type;
    }
}
