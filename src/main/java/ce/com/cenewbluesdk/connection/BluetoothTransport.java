/*
 * Abstract base for a transport. Subclasses supply connect, disconnect and the write methods,
 * while this class holds a numeric state and two optional listeners. The notify methods pass write
 * results and read data to the TransportListener and do nothing when none is set. setState
 * forwards only real changes to the StateListener. Because it extends BroadcastReceiver, a
 * concrete subclass must also implement onReceive.
 */
package ce.com.cenewbluesdk.connection;

import android.content.BroadcastReceiver;

public abstract class BluetoothTransport extends BroadcastReceiver {

    /**
     * Starts at 0, so a first setState(0) stores nothing and fires no callback.
     */
    protected int state = 0;
    private TransportListener callback;
    private StateListener stateListener;

    public abstract void sendString(String message);

    /**
     * Replaces any earlier listener; passing null stops state callbacks.
     */
    public final void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * Replaces any earlier listener; passing null makes the three notify methods do nothing.
     */
    public final void setCallback(TransportListener cb) {
        callback = cb;
    }

    public abstract void onConnectionReady();

    public abstract void onDataNotified(int descriptor, byte[] data);

    public abstract void sendData(byte[] data);

    /** Writes one frame; index is the frame's place in its item. */
    public abstract void writeFrame(int index, byte[] data);

    public abstract void write(byte[] data);

    public abstract void connect(String address);

    public abstract void disconnect();

    public final void notifyWriteComplete() {
        if (callback != null) {
            callback.onWriteComplete();
        }
    }

    public final void notifyDataRead(byte[] data) {
        if (callback != null) {
            callback.onDataRead(data);
        }
    }

    /**
     * The bytes given here are handed to the listener unchanged, so it sees which payload failed.
     */
    public final void notifyWriteFailed(byte[] data) {
        if (callback != null) {
            callback.onWriteFailed(data);
        }
    }

    // Only a changed state is stored and passed on to the listener.
    public final void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (stateListener != null) stateListener.onStateChanged(newState);
        }
    }

    public interface TransportListener {
        void onWriteComplete();
        void onDataRead(byte[] data);
        void onWriteFailed(byte[] data);
    }

    public interface StateListener {
        void onStateChanged(int newState);
    }
}
