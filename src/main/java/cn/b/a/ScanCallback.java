package cn.b.a;

/**
 * 扫描回调接口
 */
public interface ScanCallback {
    /**
     * 扫描已停止
     */
    void onScanStopped();

    /**
     * 扫描到设备
     *
     * @param scanResult {@link ScanResult}
     */
    void onScanResult(ScanResult scanResult);
}
