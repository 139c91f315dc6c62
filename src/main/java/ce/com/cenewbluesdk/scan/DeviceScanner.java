package ce.com.cenewbluesdk.scan;

/**
 * Looks for K7 bands around.
 */
public interface DeviceScanner {

    void startScan();

    void stopScan();
}
