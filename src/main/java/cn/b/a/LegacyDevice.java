/*
 * Exchanges APDUs with a device over a shared BleController: each connect or write asks the
 * controller to connect to this device's address and hands it a new listener. ReadyListener
 * reports that the link is ready. ApduExchange, once the link is ready, splits the APDU into
 * framed packets, then gathers the framed reply packets and completes on the last one. Both
 * listeners call scheduleConnect before reporting a finished exchange, and close detaches the
 * controller's callback and stops it.
 */
package cn.b.a;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 校位设备：APDU 按 5a 02 序号 数据 分包写入，设备以同样的分包应答，序号 ff 为最后一包
 */
class LegacyDevice implements SeService {
    /**
     * Ble连接
     */
    final BleController controller;
    final Context context;
    final BluetoothDevice device;

    LegacyDevice(BleController controller, Context context, BluetoothDevice device) {
        this.controller = controller;
        this.context = context;
        this.device = device;
    }

    @Override
    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public void connect(SeCallbackBase<Void> callback) {
        // Without a controller the call fails at once with code 2 and nothing is sent.
        if (controller == null) {
            callback.onError(new SeException(2, "设备未打开蓝牙"));
            return;
        }
        controller.connectTo(getAddress(), new ReadyListener(controller, callback));
    }

    @Override
    public void write(byte[] bytes, SeCallbackBase<byte[]> callback) {
        if (controller == null) {
            callback.onError(new SeException(2, "设备未打开蓝牙"));
            return;
        }
        // A new ApduExchange per call keeps each reply buffer separate.
        controller.connectTo(getAddress(), new ApduExchange(controller, bytes, callback));
    }

    @Override
    public void subscribe(SeCallbackBase<Void> callback) {
        // 连接就绪时通知已开启
        connect(callback);
    }

    @Override
    public void close(SeCallbackBase<Void> callback) {
        // The controller callback is cleared before stopAll; success is reported even when there
        // is no controller.
        if (controller != null) {
            controller.callback = null;
            controller.stopAll();
        }
        callback.onSuccess(null);
    }

    /**
     * 连接就绪后回调
     */
    static final class ReadyListener extends GattListenerBase {
        private final BleController controller;
        private final SeCallbackBase<Void> callback;

        ReadyListener(BleController controller, SeCallbackBase<Void> callback) {
            this.controller = controller;
            this.callback = callback;
        }

        @Override
        public void onReady(android.bluetooth.BluetoothDevice device) {
            controller.scheduleConnect();
            callback.onSuccess(null);
        }

        @Override
        public void onError(BleConnectException e) {
            callback.onError(new SeException(e));
        }
    }

    /**
     * 一条 APDU 的写入与应答
     */
    static final class ApduExchange extends GattListenerBase {
        private final BleController controller;
        private final byte[] apdu;
        private final SeCallbackBase<byte[]> callback;
        private final ByteArrayOutputStream reply = new ByteArrayOutputStream();

        ApduExchange(BleController controller, byte[] apdu, SeCallbackBase<byte[]> callback) {
            this.controller = controller;
            this.apdu = apdu;
            this.callback = callback;
        }

        @Override
        public void onReady(android.bluetooth.BluetoothDevice device) {
            try {
                // The packet count is the ceiling of length over CHUNK, at least one. A 40-byte
                // APDU gives (40 + 16) / 17 = 3 packets carrying 17, 17 and 6 bytes with sequence
                // 1, 2 and ff. An empty APDU still sends one header-only ff packet.
                int count = Math.max(1, (apdu.length + BleBytes.CHUNK - 1) / BleBytes.CHUNK);
                for (int i = 0; i < count; i++) {
                    byte[] data = Arrays.copyOfRange(apdu, i * BleBytes.CHUNK,
                            Math.min(apdu.length, (i + 1) * BleBytes.CHUNK));
                    byte[] packet = new byte[3 + data.length];
                    packet[0] = (byte) 0x5a;
                    packet[1] = BleBytes.APDU;
                    // Only the last packet carries ff, so an APDU that fits in one chunk is sent
                    // as a single ff packet with no sequence 1.
                    packet[2] = i == count - 1 ? (byte) 0xff : (byte) (i + 1);
                    System.arraycopy(data, 0, packet, 3, data.length);
                    controller.write(new BlePacket(packet));
                }
            } catch (BleConnectException e) {
                callback.onError(new SeException(e));
            }
        }

        /**
         * 设备的应答分包（ControllerListener 把通知交到这里）
         */
        @Override
        public void onWritten(byte[] bytes) {
            // A reply shorter than the 3-byte header, or not framed as 5a 02, ends the exchange
            // with error 5.
            if (bytes.length < 3 || bytes[0] != (byte) 0x5a || bytes[1] != BleBytes.APDU) {
                controller.scheduleConnect();
                callback.onError(new SeException(5, "应答数据错误"));
                return;
            }
            // Sequence bytes are not checked; payloads are appended in arrival order.
            reply.write(bytes, 3, bytes.length - 3);
            if (bytes[2] == (byte) 0xff) {
                controller.scheduleConnect();
                callback.onSuccess(reply.toByteArray());
            }
        }

        @Override
        public void onError(BleConnectException e) {
            callback.onError(new SeException(e));
        }
    }
}
