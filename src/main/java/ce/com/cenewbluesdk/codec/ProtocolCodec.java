/*
 * Abstract codec pair: encode turns a DevData into a SendFrame and decode turns raw bytes into a
 * DevData; subclasses share a retry limit and an integer-keyed packet cache.
 */
package ce.com.cenewbluesdk.codec;

import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.entity.SendFrame;

import java.util.HashMap;

/**
 * encode data and decode data received
 */
public abstract class ProtocolCodec {
    public int maxRetries = 20;
    protected HashMap<Integer, DevData> packetCache = new HashMap<>();
    public abstract SendFrame encode(DevData devData);
    public abstract DevData decode(byte[] data);
}
