/*
 * Checked exception carrying only a message; NfcCard fills it with the rejected reply in hex.
 */
package com.evvonix.b.nfc;

public class NfcException extends Exception {
	
	public NfcException(String detailMessage) {
		super(detailMessage);
	}

}
