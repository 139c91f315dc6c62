package cn.b.a;

/**
 * 扫描到的设备回调
 */
public class ScanResult {
    /**
     * 设备地址
     */
    private String address;
    /**
     * 设备的 RSSI 测量值
     */
    private int rssi;
    /**
     * 设备的广播数据
     */
    private byte[] data;

    /**
     * 设置设备地址
     * @param address 设备地址
     */
    public void setAddress(String address) {
        // Filled by the scan handler for each matching advertisement.
        this.address = address;
    }

    /**
     * 获取设备地址
     * @return 设备地址
     */
    public String getAddress() {
        return address;
    }

    /**
     * 获取设备的 RSSI 测量值
     * @return 设备的 RSSI 测量值
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * 获取设备的广播数据
     * @return 设备的广播数据
     */
    public byte[] getData() {
        return data;
    }

    /**
     * 设置设备的 RSSI 测量值
     * @param rssi 设备的 RSSI 测量值
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * 设置设备的广播数据
     * @param data 设备的广播数据
     */
    public void setData(byte[] data) {
        // Holds the raw scan record array as passed in.
        this.data = data;
    }
}
