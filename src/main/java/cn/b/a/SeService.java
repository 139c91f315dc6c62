package cn.b.a;

/**
 * 指定厂商的 BLE 设备，实现该接口以便与应用通信
 */
public interface SeService {
    /**
     * 获取设备地址
     *
     * @return 地址
     */
    String getAddress();

    /**
     * 连接设备
     *
     * @param callback 连接回调
     */
    void connect(SeCallbackBase<Void> callback);

    /**
     * 向设备写入指令
     *
     * @param bytes 要写入的指令
     * @param callback 写入回调
     */
    void write(byte[] bytes, SeCallbackBase<byte[]> callback);

    /**
     * 订阅指定设备的通知
     *
     * @param callback 订阅回调
     */
    void subscribe(SeCallbackBase<Void> callback);

    /**
     * 释放连接
     *
     * @param callback 释放回调
     */
    void close(SeCallbackBase<Void> callback);
}
