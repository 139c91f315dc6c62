/*
 * Holds the fields of a fixed-layout hex record as raw substrings, without decoding any of them.
 * parse is the only way to get an instance, because the constructor is private. It cuts offsets 0
 * to 176, so callers must pass at least 176 hex characters (88 bytes) or substring throws
 * StringIndexOutOfBoundsException. Characters after offset 176 are ignored. toString prints one
 * field per line for logging.
 */
package com.evvonix.b.cardinfo;

public class PublicInfo {
	public String publishCode;
	public String cityCode;
	public String industryCode;
	public String logicalNo;
	public String logicalCardSegment;
	public String cardType;
	public String walletMark;
	public String version;
	public String authCode;
	public String startDate;
	public String effectiveDate;
	public String publishDate;
	public String deviceCode;
	public String supplierCode;
	public String chipVersion;
	public String deposit;
	public String issueNumber;
	public String serviceCode;
	public String issuers;
	public String areaCode;
	public String regionalCardSerial;
	public String areaCardType;
	public String cardTypeValidDate;
	public String regionalReserve;
	public String extended;
	public String extendedInfo;

	private PublicInfo() {

	}

	/**
	 * Most fields are contiguous slices two, four, eight or sixteen characters wide, read left to
	 * right; the two exceptions are the overlapping logicalCardSegment and the one-character
	 * walletMark and version.
	 */
	public static PublicInfo parse(String hex) {
		PublicInfo ret = new PublicInfo();

		ret.publishCode = hex.substring(0, 16);
		ret.cityCode = hex.substring(16, 20);
		ret.industryCode = hex.substring(20, 22);
		ret.logicalNo = hex.substring(22, 32);
		
		// This overlaps the three fields above: characters 16-32 are cityCode (4), industryCode
		// (2) and logicalNo (10) joined, 16 characters in all.
		ret.logicalCardSegment = hex.substring(16, 32);
		ret.cardType = hex.substring(32, 36);
		// walletMark and version take one hex character each, together one byte, so authCode
		// starts again at the even offset 38.
		ret.walletMark = hex.substring(36, 37);
		ret.version = hex.substring(37, 38);
		ret.authCode = hex.substring(38, 46);
		ret.startDate = hex.substring(46, 54);
		ret.effectiveDate = hex.substring(54, 62);
		ret.publishDate = hex.substring(62, 70);
		ret.deviceCode = hex.substring(70, 72);
		ret.supplierCode = hex.substring(72, 76);
		ret.chipVersion = hex.substring(76, 80);
		ret.deposit = hex.substring(80, 88);
		ret.issueNumber = hex.substring(88, 92);
		ret.serviceCode = hex.substring(92, 96);
		ret.issuers = hex.substring(96, 98);
		ret.areaCode = hex.substring(98, 100);
		ret.regionalCardSerial = hex.substring(100, 116);
		ret.areaCardType = hex.substring(116, 120);
		ret.cardTypeValidDate = hex.substring(120, 128);
		ret.regionalReserve = hex.substring(128, 130);
		ret.extended = hex.substring(130, 134);
		// extendedInfo is the last 42 characters (21 bytes) and ends at offset 176, the minimum
		// input length.
		ret.extendedInfo = hex.substring(134, 176);

		return ret;
	}

	@Override
	public String toString() {
		return "PublicInfo [publishCode=" + publishCode + ",\n cityCode=" + cityCode + ",\n industryCode="
				+ industryCode + ",\n logicalNo=" + logicalNo + ",\n cardType=" + cardType + ",\n walletMark="
				+ walletMark + ",\n version=" + version + ",\n authCode=" + authCode + ",\n startDate=" + startDate
				+ ",\n effectiveDate=" + effectiveDate + ",\n publishDate=" + publishDate + ",\n deviceCode="
				+ deviceCode + ",\n supplierCode=" + supplierCode + ",\n chipVersion=" + chipVersion + ",\n deposit="
				+ deposit + ",\n issueNumber=" + issueNumber + ",\n serviceCode=" + serviceCode + ",\n issuers="
				+ issuers + ",\n areaCode=" + areaCode + ",\n regionalCardSerial=" + regionalCardSerial
				+ ",\n areaCardType=" + areaCardType + ",\n cardTypeValidDate=" + cardTypeValidDate
				+ ",\n regionalReserve=" + regionalReserve + ",\n extended=" + extended + ",\n extendedInfo="
				+ extendedInfo + "\n]";
	}
}
