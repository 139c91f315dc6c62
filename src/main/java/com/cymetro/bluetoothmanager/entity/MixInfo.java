/*
 * Converts between a list of key-length-data items and their packed byte form: parse walks the
 * bytes, and toBytes writes each item back in list order.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteBuilder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Several K3 items in one payload, each as key, length and data.
 */
public class MixInfo implements Serializable {
	private final ArrayList<MixItem> items;

	public MixInfo(ArrayList<MixItem> items) {
		this.items = items;
	}

	/** Reads items until the data ends; a cut-off last item is dropped. */
	public static MixInfo parse(byte[] data) {
		ArrayList<MixItem> items = new ArrayList<MixItem>();
		int i = 0;
		// Each item needs two header bytes, and its length is read unsigned, so an item holds at
		// most 255 data bytes. For {1, 2, a, b, 3, 5, x}, the first item is key 1 with data a b.
		// Key 3 then claims 5 bytes but only 1 remains, so parsing stops with one item.
		while (i + 2 <= data.length) {
			byte key = data[i];
			int length = data[i + 1] & 0xFF;
			if (i + 2 + length > data.length) {
				break;
			}
			byte[] itemData = new byte[length];
			System.arraycopy(data, i + 2, itemData, 0, length);
			items.add(new MixItem(key, itemData));
			i += 2 + length;
		}
		return new MixInfo(items);
	}

	public ArrayList<MixItem> getItems() {
		return items;
	}

	public byte[] toBytes() {
		ByteBuilder builder = new ByteBuilder();
		for (MixItem item : items) {
			builder.writeByte(item.getKey()).put(item.getData().length, 1).append(item.getData(), 0, item.getData().length);
		}
		return builder.build();
	}

	@Override
	public String toString() {
		return "MixInfo" + items;
	}

	public static class MixItem implements Serializable {
		private final byte key;
		private final byte[] data;

		public MixItem(byte key, byte[] data) {
			this.key = key;
			this.data = data;
		}

		public byte getKey() {
			return key;
		}

		public byte[] getData() {
			return data;
		}

		@Override
		public String toString() {
			return key + ":" + java.util.Arrays.toString(data);
		}
	}
}
