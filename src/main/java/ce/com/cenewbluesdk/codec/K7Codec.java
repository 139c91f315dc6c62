package ce.com.cenewbluesdk.codec;

import java.io.ByteArrayOutputStream;

import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.entity.SendFrame;

/**
 * K7 frames. A DevData travels as: cmd (2 bytes, signed), data type (1), item length (2), item
 * count (1), CRC16 of the data (2), then the data; numbers are little-endian. This body is cut into
 * frames of at most 20 bytes, each starting with its index and the last index.
 */
public class K7Codec extends ProtocolCodec {
    static final int FRAME_SIZE = 20;
    static final int CHUNK_SIZE = FRAME_SIZE - 2;
    static final int HEADER_SIZE = 8;

    private ByteArrayOutputStream received = new ByteArrayOutputStream();

    /**
     * Encodes the frame at the item's current index and sets its last index.
     */
    @Override
    public SendFrame encode(DevData devData) {
        byte[] data = devData.getData() == null ? new byte[0] : devData.getData();
        int crc = devData.computeDataCrc16();
        byte[] body = new byte[HEADER_SIZE + data.length];
        body[0] = (byte) devData.getCmd();
        body[1] = (byte) (devData.getCmd() >> 8);
        body[2] = (byte) devData.getDataType();
        body[3] = (byte) devData.getItemLength();
        body[4] = (byte) (devData.getItemLength() >> 8);
        body[5] = (byte) devData.getItemNumber();
        body[6] = (byte) crc;
        body[7] = (byte) (crc >> 8);
        System.arraycopy(data, 0, body, HEADER_SIZE, data.length);

        int last = (body.length - 1) / CHUNK_SIZE;
        devData.setTotalIndex(last);
        int index = Math.min(devData.getCurrentIndex(), last);
        int offset = index * CHUNK_SIZE;
        int length = Math.min(CHUNK_SIZE, body.length - offset);
        SendFrame frame = new SendFrame();
        frame.index = index;
        frame.data = new byte[length + 2];
        frame.data[0] = (byte) index;
        frame.data[1] = (byte) last;
        System.arraycopy(body, offset, frame.data, 2, length);
        return frame;
    }

    /**
     * Collects frames; returns the DevData when its last frame arrives, otherwise null. A frame
     * with index 0 starts a new item.
     */
    @Override
    public DevData decode(byte[] frame) {
        if (frame == null || frame.length < 2) {
            return null;
        }
        int index = frame[0] & 0xFF;
        int last = frame[1] & 0xFF;
        if (index == 0) {
            received.reset();
        }
        received.write(frame, 2, frame.length - 2);
        if (index < last) {
            return null;
        }
        byte[] body = received.toByteArray();
        received.reset();
        if (body.length < HEADER_SIZE) {
            return null;
        }
        DevData devData = new DevData((short) ((body[0] & 0xFF) | (body[1] << 8)), body[2] & 0xFF);
        devData.setItemLength((body[3] & 0xFF) | ((body[4] & 0xFF) << 8));
        devData.setItemNumber(body[5] & 0xFF);
        devData.setDataCrc16((body[6] & 0xFF) | ((body[7] & 0xFF) << 8));
        byte[] data = new byte[body.length - HEADER_SIZE];
        System.arraycopy(body, HEADER_SIZE, data, 0, data.length);
        devData.setData(data);
        return devData;
    }
}
