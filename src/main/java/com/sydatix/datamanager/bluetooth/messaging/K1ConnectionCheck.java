/*
 * A K1 counts as connected only when DeviceRegistry has a "K1" session whose mode is 0.
 */
package com.sydatix.datamanager.bluetooth.messaging;

import com.sydatix.datamanager.bluetooth.DeviceRegistry;

public class K1ConnectionCheck {
    public static boolean isK1Connected() {
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("K1");
        if (session != null && session.getMode() == 0) { return true;
        } else { return false; }
    }
}
