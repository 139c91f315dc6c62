/*
 * One encoded frame for writeFrame: its bytes and its index, which starts at -1.
 */
package ce.com.cenewbluesdk.entity;

/**
 * 发送的一包的数据
 */

public final class SendFrame {
    public byte[] data;
    public int index;

    public SendFrame() {
        this.index = -1;
    }
}
