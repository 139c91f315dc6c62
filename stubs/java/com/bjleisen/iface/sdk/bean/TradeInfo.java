// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.TradeInfo (no registry serves
// the SDK): one record of the card's trade log (date "yyyyMMdd", time "HHmmss", money in cents).
package com.bjleisen.iface.sdk.bean;

public class TradeInfo {
    private final String tradeNo;
    private final String tradeRecord;
    private final int tradeType;
    private final String tradeDate;
    private final String tradeTime;
    private final int tradeMoney;

    public TradeInfo(String tradeNo, String tradeRecord, int tradeType, String tradeDate,
                     String tradeTime, int tradeMoney) {
        this.tradeNo = tradeNo;
        this.tradeRecord = tradeRecord;
        this.tradeType = tradeType;
        this.tradeDate = tradeDate;
        this.tradeTime = tradeTime;
        this.tradeMoney = tradeMoney;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTradeRecord() {
        return tradeRecord;
    }

    public int getTradeType() {
        return tradeType;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public int getTradeMoney() {
        return tradeMoney;
    }
}
