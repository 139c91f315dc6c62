/*
 * Contract for types that can encode themselves as a byte array through toBytes.
 */
package com.cymetro.bluetoothmanager.entity;

/**
 * 字节序列化
 * 
 */
public interface ByteSerializable {
	public byte[] toBytes();
}
