/*
 * Implements the watch service's binder on top of CardStandIn. APDUs given to sendTransactionData
 * are answered by CardStandIn.answer for whatever card is current, so they also land in its sent
 * log. InitialServerInfor stores the client callback and must come before any request, since every
 * deferred reply goes through it. Requests return a number at once and report the outcome later
 * from a new thread, so callers have to wait for the callback.
 */
package com.evvonix.nfc;

import android.os.RemoteException;

import com.watchdata.sharkey.aidl.ClientAIDL;
import com.watchdata.sharkey.aidl.ServerAIDL;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the watch app's service: a watch whose secure element is the CardStandIn card.
 * Each request is answered through the client's callback from another thread, as a remote
 * service does.
 */
public class WatchStandIn extends ServerAIDL.Stub {
    /**
     * Public so a test can turn it off; openChannel copies it into the channel state.
     */
    public boolean bluetoothOn = true;
    public int battery = 80;
    private boolean channelOpen;
    private ClientAIDL client;

    /**
     * Each call starts its own thread, so replies to back-to-back requests have no fixed order.
     */
    private void later(final Runnable r) {
        new Thread(r).start();
    }

    @Override
    public boolean queryBluetoothState() {
        return bluetoothOn;
    }

    @Override
    public boolean queryChannelState() {
        return channelOpen;
    }

    @Override
    public int openChannel() {
        later(new Runnable() {
            public void run() {
                try {
                    channelOpen = bluetoothOn;
                    client.onChannelResult(0, channelOpen);
                } catch (RemoteException e) {
                    // Thrown on the worker thread, where it ends that thread instead of reaching
                    // the caller.
                    throw new IllegalStateException(e);
                }
            }
        });
        return 1;
    }

    @Override
    public int closeChannel() {
        later(new Runnable() {
            public void run() {
                try {
                    channelOpen = false;
                    client.onChannelResult(0, true);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 2;
    }

    @Override
    public int sendTransactionData(int type, final byte[] data) {
        // With the channel closed, the request fails at once with -1 and no callback follows.
        if (!channelOpen) {
            return -1;
        }
        later(new Runnable() {
            public void run() {
                try {
                    // The type argument is ignored; the reply bytes end with the card's status
                    // word.
                    client.onTransactionData(0, true, CardStandIn.unhex(CardStandIn.answer(data)));
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 3;
    }

    @Override
    public int queryElectricQuantity() {
        later(new Runnable() {
            public void run() {
                try {
                    client.onElectricQuantity(0, battery);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 4;
    }

    @Override
    public Map getDeviceInformation() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("DeviceName", "Watch-01");
        return info;
    }

    @Override
    public void InitialServerInfor(ClientAIDL client) throws RemoteException {
        this.client = client;
    }
}
