/*
 * Holds one queued write: a private copy of the packet bytes, plus a flag that chooses the header
 * characteristic or round-robin.
 */
package com.cymetro.bluetoothmanager.ota;

public class OtaCommand {
	private boolean withHeader;
	private byte[] data;
	public OtaCommand(boolean withHeader, byte[] data) {
		this.withHeader = withHeader;
		this.data = data.clone();
	}
	public boolean getWithHeader() {
		return withHeader;
	}
	public byte[] getData() {
		return data;
	}
}
