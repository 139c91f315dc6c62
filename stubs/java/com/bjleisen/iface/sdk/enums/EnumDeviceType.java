// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.enums.EnumDeviceType (no registry
// serves the SDK): how the secure element is reached, one APDU or a batch per exchange.
package com.bjleisen.iface.sdk.enums;

public enum EnumDeviceType {
    DEVICE_TYPE_BLUETOOTH, DEVICE_TYPE_MULTI_BLUETOOTH
}
