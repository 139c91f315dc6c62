/*
 * Splits a hex string into two fixed-width text fields, the first 2 characters and the next 28,
 * without decoding them; input shorter than 30 characters makes substring throw
 * StringIndexOutOfBoundsException.
 */
package com.evvonix.b.cardinfo;

public class CardStatusInfo {
	
	public String userListMark;
	public String extendedInfo;
	
	private CardStatusInfo() {
		
	}

	public static CardStatusInfo parse(String hex) {
		CardStatusInfo ret = new CardStatusInfo();
		ret.userListMark = hex.substring(0, 2);
		ret.extendedInfo = hex.substring(2, 30);
		return ret;
	}

	@Override
	public String toString() {
		return "CardStatusInfo [userListMark=" + userListMark + ",\n extendedInfo=" + extendedInfo + "\n]";
	}
	
	
}
