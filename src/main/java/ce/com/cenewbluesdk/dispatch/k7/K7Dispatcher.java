package ce.com.cenewbluesdk.dispatch.k7;

import android.content.Context;

import ce.com.cenewbluesdk.device.K7Proxy;
import ce.com.cenewbluesdk.entity.k7.OtaProgress;
import ce.com.cenewbluesdk.utils.SdkLog;

/**
 * Raw requests to the K7 and its status and update reports.
 */
public class K7Dispatcher {
    private final K7Proxy proxy;
    private final Context context;

    public K7Dispatcher(K7Proxy proxy, Context context) {
        this.proxy = proxy;
        this.context = context;
    }

    /**
     * Sends a data type (decimal text) with a body of hex pairs; length is the item length, or
     * the body's length when empty.
     */
    public void sendRequest(String cmd, String length, String body) {
        byte[] data = new byte[body == null ? 0 : body.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(body.substring(2 * i, 2 * i + 2), 16);
        }
        int itemLength = length == null || length.length() == 0 ? data.length : Integer.parseInt(length);
        proxy.sendRaw(Integer.parseInt(cmd), itemLength, data);
    }

    public void onDevStatus(byte status) {
        SdkLog.log("k7", "设备状态: " + status);
    }

    public void onOtaInfo(OtaProgress progress) {
        SdkLog.log("k7", "OTA: " + progress);
    }
}
