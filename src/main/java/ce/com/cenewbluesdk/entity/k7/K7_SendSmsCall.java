/*
 * Builds the payload of a call or message push and wraps it as a DevData of one item whose item
 * length is the whole payload; setNumberAndContent must be called before toBytes.
 */
package ce.com.cenewbluesdk.entity.k7;

import java.nio.charset.Charset;

import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.utils.ByteUtils;

/**
 * Call or message push to the K7: id (4 bytes), state, kind, then the number (20 bytes) and the
 * text (up to 120 bytes) in UTF-8.
 */
public class K7_SendSmsCall {
    private final long id;
    private final byte state;
    private String number;
    private byte kind;
    private String content;

    public K7_SendSmsCall(long id, byte state) {
        this.id = id;
        this.state = state;
    }

    public void setNumberAndContent(String number, byte kind, String content) {
        this.number = number;
        this.kind = kind;
        this.content = content;
    }

    public byte[] toBytes() {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] numberBytes = number.getBytes(utf8);
        byte[] contentBytes = content.getBytes(utf8);
        int contentLength = Math.min(contentBytes.length, 120);
        // Six fixed bytes and a 20-byte number field come before the cut text: a 10-byte text
        // gives 36 bytes.
        byte[] bytes = new byte[26 + contentLength];
        // Only the low 32 bits of id are written.
        System.arraycopy(ByteUtils.intToBytes((int) id), 0, bytes, 0, 4);
        bytes[4] = state;
        bytes[5] = kind;
        // A shorter number leaves the rest of its field zero; a longer one is cut to 20 bytes.
        System.arraycopy(numberBytes, 0, bytes, 6, Math.min(numberBytes.length, 20));
        System.arraycopy(contentBytes, 0, bytes, 26, contentLength);
        return bytes;
    }

    public DevData toDevData() {
        DevData devData = new DevData(1, 107);
        byte[] bytes = toBytes();
        devData.setData(bytes);
        devData.setItemLength(bytes.length);
        devData.setItemNumber(1);
        return devData;
    }
}
