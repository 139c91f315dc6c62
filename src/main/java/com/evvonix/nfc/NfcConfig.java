/*
 * Shared static settings for the readers: two submission URLs, a mutable counter and three 8-byte
 * application identifiers passed to NfcCard.selectApplication.
 */
package com.evvonix.nfc;

public final class NfcConfig {
	
	public static int callCount = 0;
	
	//提交数据的URL
	public static String bytesUrl = "http://203.0.113.47:6969/transaction/doBytes.htm";

	//提交参数数据的URL
	public static String paramUrl = "http://203.0.113.47:8080/transaction/doParam.htm";
	
	/**
	 * Selected first by readCard to reach the public and card-status records.
	 */
	public static final byte[] aidApp = {(byte)0x50,(byte)0x41,(byte)0x59,(byte)0x2e,
		(byte)0x41,(byte)0x50,(byte)0x50,(byte)0x59};
	
	/**
	 * Selected after aidApp to read the wallet record and balance.
	 */
	public static final byte[] aidTicket =	{(byte)0x50,(byte)0x41,(byte)0x59,(byte)0x2e,
		(byte)0x54,(byte)0x49,(byte)0x43,(byte)0x4c};	
	
	/**
	 * readCard rejects a card when selecting this identifier succeeds.
	 */
	public static final byte[] aidMifare = { (byte)0x50, (byte)0x41, (byte)0x59, (byte)0x2e,
		(byte)0x4d, (byte)0x46, (byte)0x31, (byte)0x58};
}
