/*
 * Cuts the first 24 hex characters into fixed fields, keeping both the whole spans and finer
 * splits of the same characters, so several fields overlap.
 */
package com.evvonix.b.cardinfo;

public class PhysicalNumber {

	public String physicalCard;
	public String extendedInfo;
	
	public String cardSerialPrefix;
	public String cardSerialSuffix;
	
	public String headerType;
	public String headerSerial;
	
	public String subType;
	public String subSerial;
	
	private PhysicalNumber() {
		
	}

	/**
	 * physicalCard (0-16) is the same text as cardSerialPrefix followed by cardSerialSuffix, and
	 * extendedInfo (16-24) equals headerType, headerSerial, subType and subSerial joined; fewer
	 * than 24 characters throws StringIndexOutOfBoundsException.
	 */
	public static PhysicalNumber parse(String hex) {
		PhysicalNumber ret = new PhysicalNumber();
		ret.physicalCard = hex.substring(0, 16);
		ret.extendedInfo = hex.substring(16, 24);
		
		ret.cardSerialPrefix = hex.substring(0, 14);
		ret.cardSerialSuffix = hex.substring(14, 16);
		
		ret.headerType = hex.substring(16, 18);
		ret.headerSerial = hex.substring(18, 20);
		
		ret.subType = hex.substring(20, 22);
		ret.subSerial = hex.substring(22, 24);
		
		return ret;
	}

	@Override
	public String toString() {
		return "PhysicalNumber [physicalCard=" + physicalCard + "\n extendedInfo=" + extendedInfo + ""
				+ cardSerialPrefix + "" + cardSerialSuffix +
				",\n htype=" + headerType + ",\n hserial=" + headerSerial + ",\n stype=" + subType + ",\n sserial=" + subSerial + "\n]";
	}
	
	
}
