package ce.com.cenewbluesdk.entity.k7;

import java.io.Serializable;

/**
 * One sedentary reminder slot of the K7 (4 bytes as the band sends them).
 */
public class ReminderItem implements Serializable {
    private final byte[] data;

    public ReminderItem(byte[] data) {
        this.data = data;
    }
}
