/*
 * Cuts a hex string into eight back-to-back fixed-width text fields with no decoding or
 * validation, and exposes them as public fields that callers read directly.
 */
package com.evvonix.b.cardinfo;

public class PbocInfo {

	public String issuer;
	public String applicationType;
	public String applicationVersion;
	public String applicationNumber;
	public String openDate;
	public String rechargeTime;
	public String enabledFlag;
	public String amountLimit;
	
	private PbocInfo() {
		
	}

	/**
	 * Offsets run without gaps from 0 to 66, so at least 66 hex characters (33 bytes) are needed
	 * or substring throws; any characters after offset 66 are ignored.
	 */
	public static PbocInfo parse(String hex) {
		PbocInfo ret = new PbocInfo();
		
		ret.issuer = hex.substring(0, 16);
		ret.applicationType = hex.substring(16, 18);
		ret.applicationVersion = hex.substring(18, 20);
		ret.applicationNumber = hex.substring(20, 40);
		ret.openDate = hex.substring(40, 48);
		ret.rechargeTime = hex.substring(48, 56);
		ret.enabledFlag = hex.substring(56, 58);
		ret.amountLimit = hex.substring(58, 66);
		
		return ret;
	}

	@Override
	public String toString() {
		return "PbocInfo [issuer=" + issuer + ",\n applicationType=" + applicationType + ",\n applicationVersion="
				+ applicationVersion + ",\n applicationNumber=" + applicationNumber + ",\n openDate=" + openDate
				+ ",\n rechargeTime=" + rechargeTime + ",\n enabledFlag=" + enabledFlag + ",\n amountLlimit="
				+ amountLimit + "\n]";
	}
	
	
}
