/*
 * Writes four goal values through ByteBuilder as a 16-byte frame in the order steps, distance,
 * calories, sleep. Each int is written low byte first; for example, steps 10000 gives 0x10 0x27
 * 0x00 0x00.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteBuilder;

import java.io.Serializable;

/**
 * The user's goals: steps, distance, calories and sleep, 4 bytes each, little-endian.
 */
public class StructPayload implements Serializable {
	private final int steps;
	private final int distance;
	private final int calories;
	private final int sleep;

	public StructPayload(int steps, int distance, int calories, int sleep) {
		this.steps = steps;
		this.distance = distance;
		this.calories = calories;
		this.sleep = sleep;
	}

	public byte[] toBytes() {
		return new ByteBuilder(getSize()).put(steps, 4).put(distance, 4).put(calories, 4).put(sleep, 4).build();
	}

	public static int getSize() {
		return 16;
	}
}
