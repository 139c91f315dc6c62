/*
 * A scale counts as connected only when DeviceRegistry has a "SCALE" session whose mode is 0.
 */
package com.sydatix.datamanager.bluetooth.messaging;

import com.sydatix.datamanager.bluetooth.DeviceRegistry;

public class ScaleConnectionCheck {
    public static boolean isScaleConnected() {
        DeviceRegistry.DeviceSession session = DeviceRegistry.getInstance().getSession("SCALE");
        if (session != null && session.getMode() == 0) { return true;
        } else { return false; }
    }
}
