/*
 * Receives the remote service's callbacks, stores each in a single shared Reply and wakes threads
 * waiting on its lock; ServerChannel resets the Reply, sends a request, then reads it. Because one
 * Reply serves every request type, only one exchange at a time can use it. One eagerly created
 * instance is shared process-wide.
 */
package com.i.session;

import com.watchdata.sharkey.aidl.ClientAIDL;

public class ClientBinder extends ClientAIDL.Stub {

    private static ClientBinder instance = new ClientBinder();
    private Reply reply;

    private Object lock;
    private ClientBinder(){
        lock = new Object();
        reply = new Reply();

    }
    public static ClientBinder getInstance(){
        return instance;
    }
    public Object getLock() {
        return lock;
    }
    /**
     * Marks the reply as not yet answered; the payload field is left as it was.
     */
    public void reset(){
        reply.setStatus(-0x1000);
        reply.setSuccess(false);
        reply.setData(null);
    }

    public Reply getReply(){
        return reply;
    }

    /**
     * All four fields are written under the lock before notifyAll, so the waiting thread, which
     * holds the same lock again when it wakes, reads a complete reply.
     */
    private void answer(int status, boolean success, byte[] data, Object payload) {
        synchronized (lock) {
            reply.setStatus(status);
            reply.setSuccess(success);
            reply.setData(data);
            reply.setPayload(payload);
            lock.notifyAll();
        }
    }

    @Override
    public void onChannelResult(int status, boolean success) {
        answer(status, success, null, null);
    }

    @Override
    public void onTransactionData(int status, boolean success, byte[] data) {
        answer(status, success, data, null);
    }

    @Override
    public void onElectricQuantity(int status, int quantity) {
        // The quantity is boxed into the payload, and success is always true.
        answer(status, true, null, quantity);
    }

    public class Reply{
        private int status;
        private boolean success;
        private byte[] data;
        private Object payload;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public Object getPayload() {
            return payload;
        }

        public void setPayload(Object payload) {
            this.payload = payload;
        }
    }
}
