// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.CardInfo (no registry serves
// the SDK): the card number and the balance in cents, as read from the card.
package com.bjleisen.iface.sdk.bean;

public class CardInfo {
    private final String cardNum;
    private final int cardBalance;

    public CardInfo(String cardNum, int cardBalance) {
        this.cardNum = cardNum;
        this.cardBalance = cardBalance;
    }

    public String getCardNum() {
        return cardNum;
    }

    public int getCardBalance() {
        return cardBalance;
    }
}
