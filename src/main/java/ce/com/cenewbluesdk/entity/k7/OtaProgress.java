package ce.com.cenewbluesdk.entity.k7;

import java.io.Serializable;

import ce.com.cenewbluesdk.utils.ByteUtils;

/**
 * Firmware update progress of the K7: image size, then bytes received so far (4 bytes each).
 */
public class OtaProgress implements Serializable {
    private final int size;
    private final int pos;

    public OtaProgress(byte[] data) {
        size = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 0, 4));
        pos = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 4, 4));
    }

    public int getSize() {
        return size;
    }

    public int getPos() {
        return pos;
    }

    @Override
    public String toString() {
        return "OtaProgress{size=" + size + ", pos=" + pos + "}";
    }
}
