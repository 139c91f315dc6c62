/*
 * Exception given to SDK callers. It carries either its own code or one translated from a
 * BleConnectException's code.
 */
package cn.b.a;

/**
 * 校位类设备异常
 */
public class SeException extends Exception {
    /**
     * 异常码
     */
    private int code;

    /**
     * 构造一个校位类设备异常
     * @param code 异常码
     * @param message 消息
     */
    public SeException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * 构造一个校位类设备异常
     * @param e BLE异常
     */
    public SeException(BleConnectException e) {
        super(e.getMessage());
        // Codes 1 and 2 pass through. Scan timeout 4 and connect timeout 6 both become 3, 7
        // becomes 6, and 8 becomes 7. All others, such as 0, 3 and 5, become 0. The message is
        // kept.
        switch (e.getCode()) {
            case 1:
            case 2:
                this.code = e.getCode();
                break;
            case 4:
            case 6:
                this.code = 3;
                break;
            case 7:
                this.code = 6;
                break;
            case 8:
                this.code = 7;
                break;
            default:
                this.code = 0;
                break;
        }
    }
}
