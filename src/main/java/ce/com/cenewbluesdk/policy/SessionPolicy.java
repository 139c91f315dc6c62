package ce.com.cenewbluesdk.policy;

/**
 * When a K7 session connects again after its link drops.
 */
public class SessionPolicy {
    private final long reconnectDelayMillis;

    public SessionPolicy() {
        this(5000);
    }

    public SessionPolicy(long reconnectDelayMillis) {
        this.reconnectDelayMillis = reconnectDelayMillis;
    }

    public long getReconnectDelayMillis() {
        return reconnectDelayMillis;
    }
}
