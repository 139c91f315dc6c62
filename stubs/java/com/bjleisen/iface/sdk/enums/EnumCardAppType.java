// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.enums.EnumCardAppType (no registry
// serves the SDK): the card applications, with the AID of each on the secure element.
package com.bjleisen.iface.sdk.enums;

public enum EnumCardAppType {
    /** Shenzhen Tong, AID "SZT.WALLET.ENV". */
    CARD_APP_TYPE_SZT("535A542E57414C4C45542E454E56");

    private final String aid;

    EnumCardAppType(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }
}
