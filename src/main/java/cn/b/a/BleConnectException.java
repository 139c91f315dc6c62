package cn.b.a;

/**
 * Codes seen: 0 I/O, 1 no BLE, 2 Bluetooth off, 3 scan busy, 4 scan timeout, 5 no service, 6
 * connect timeout, 7 dropped early, 8 active timeout.
 */
final class BleConnectException extends Exception {
    /**
     * 错误码
     */
    private int code;

    /**
     * 构建一个 BLE 连接异常
     *
     * @param code    异常码
     * @param message 消息
     */
    public BleConnectException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * 获取当前异常的码
     *
     * @return 异常码
     */
    public final int getCode() {
        return this.code;
    }
}
