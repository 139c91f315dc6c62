/*
 * Reads three 4-byte numbers from one record at offsets 0, 4 and 8; size() returns 12, the bytes
 * the constructor reads.
 */
package ce.com.cenewbluesdk.entity.k7;

import java.io.Serializable;

import ce.com.cenewbluesdk.utils.ByteUtils;

/**
 * One K7 step record: steps, distance and calories, 4 bytes each.
 */
public class SportData implements Serializable {
    private final int steps;
    private final int distance;
    private final int calories;

    /**
     * Bytes past the twelfth are not read.
     */
    public SportData(byte[] data) {
        steps = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 0, 4));
        distance = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 4, 4));
        calories = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 8, 4));
    }

    public static int size() {
        return 12;
    }

    public int getSteps() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    @Override
    public String toString() {
        return "SportData{steps=" + steps + ", distance=" + distance + ", calories=" + calories + "}";
    }
}
