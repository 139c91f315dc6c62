package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteBuilder;

import java.io.Serializable;

/**
 * A call or message notice for the K3: type, time in seconds, kind, then the title (24 bytes) and
 * the text (120 bytes) in UTF-8, zero-padded.
 */
public class SmsInfo implements Serializable {
	private final long time;
	private final byte type;
	private byte kind;
	private String title;
	private String content;

	public SmsInfo(long time, byte type) {
		this.time = time;
		this.type = type;
	}

	public void setContent(String title, byte kind, String content) {
		this.title = title;
		this.kind = kind;
		this.content = content;
	}

	public byte[] toBytes() {
		return new ByteBuilder(getSize()).writeByte(type).put((int) (time / 1000), 4).writeByte(kind)
				.writeString(title, 24, true).writeString(content, 120, true).build();
	}

	public static int getSize() {
		return 150;
	}
}
