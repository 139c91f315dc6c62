package ce.com.cenewbluesdk.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ce.com.cenewbluesdk.connection.BluetoothTransport;
import ce.com.cenewbluesdk.policy.SessionPolicy;

/**
 * The K7 session: connects the transport to the saved address, hands link states to the proxy and
 * connects again, after the policy's delay, when a link to a saved address drops.
 */
public class HistoryBarHost implements BluetoothTransport.StateListener {
    private final SessionPolicy policy;
    private final DeviceProxy proxy;
    private final BluetoothTransport transport;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = 0;
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    public HistoryBarHost(Context context, SessionPolicy policy, DeviceProxy proxy, BluetoothTransport transport) {
        this.policy = policy;
        this.proxy = proxy;
        this.transport = transport;
        transport.setStateListener(this);
    }

    /** Connects to the saved address, if there is one and the link is down. */
    public void start() {
        String address = proxy.loadSetting();
        if (!TextUtils.isEmpty(address) && state != 1 && state != 2) {
            transport.connect(address);
        }
    }

    public void connect(String address) {
        handler.removeCallbacks(reconnectTask);
        transport.connect(address);
    }

    public void disconnect() {
        transport.disconnect();
        handler.removeCallbacks(reconnectTask);
    }

    public void sendText(String text) {
        transport.sendString(text);
    }

    public int getState() {
        return state;
    }

    @Override
    public void onStateChanged(int newState) {
        int old = state;
        state = newState;
        proxy.onConnectionStateChanged(newState);
        if ((newState == 0 && old == 1) || newState == 3) {
            handler.removeCallbacks(reconnectTask);
            handler.postDelayed(reconnectTask, policy.getReconnectDelayMillis());
        }
    }
}
