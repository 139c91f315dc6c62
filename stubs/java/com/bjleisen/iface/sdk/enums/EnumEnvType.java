// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.enums.EnumEnvType (no registry
// serves the SDK): the TSM environment.
package com.bjleisen.iface.sdk.enums;

public enum EnumEnvType {
    ENV_TEST, ENV_PRD
}
