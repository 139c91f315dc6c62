/*
 * Makes the remote service's asynchronous calls blocking: each request resets the shared
 * ClientBinder reply, calls the service, waits on the binder's lock up to a timeout, then reads
 * the reply a callback wrote. A status still equal to the -0x1000 that reset() writes means no
 * callback updated the reply within the wait. A -1 from the service call is raised as
 * ChannelException, while timeouts become false, null or -1 results.
 */
package com.i.channel;

import android.os.RemoteException;

import com.i.channel.contract.Channel2;
import com.i.channel.error.ChannelException;
import com.i.session.ClientBinder;
import com.i.util.ByteFormatter;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.watchdata.sharkey.aidl.ServerAIDL;

import java.util.Map;

public class ServerChannel implements Channel2 {

    private ClientBinder clientBinder;
    private ServerAIDL serverAidl;
    /**
     * This is the same object that ClientBinder.answer() synchronizes and notifies on. Holding it
     * from reset() through wait() means a reply cannot be written and lost before the wait starts,
     * and it serializes all requests on the one shared Reply.
     */
    private Object lock;
    private boolean ready = false;


    public ServerChannel(ServerAIDL serverAidl, ClientBinder clientBinder){
        this.serverAidl = serverAidl;
        this.clientBinder = clientBinder;
        this.lock = clientBinder.getLock();
    }

    /**
     * Any RemoteException is reported as false.
     */
    public boolean isBluetoothOn(){
        boolean openner = false;
        try {
            openner = serverAidl.queryBluetoothState();
        } catch (RemoteException ex1) {
        }
        return openner;
    }

    public boolean open() throws RemoteException, InterruptedException, ChannelException {
        NfcCardHelper.logDebug("", "open begin...");
        boolean openner;
        // Already open, so it returns without a round trip to the service.
        if(serverAidl.queryChannelState()){
            return true;
        }
        synchronized (lock){
            clientBinder.reset();
            int chReq = serverAidl.openChannel();
            NfcCardHelper.logDebug("open..., return id: {}", "" + chReq);
            if(chReq == -1){
                NfcCardHelper.logDebug("", "channel is not available");
                throw new ChannelException("open channel fail!");
            }
            // Gives up after 30 s; the status check below tells a real reply from a timeout.
            lock.wait(30 * 1000);
            ClientBinder.Reply reply = clientBinder.getReply();
            if((-0x1000) == reply.getStatus()){

                return false;
            }
            openner = reply.isSuccess();
        }

        return openner;
    }
    public boolean close() throws RemoteException, InterruptedException, ChannelException {
        NfcCardHelper.logDebug("", "close begin...");
        boolean closer;
        // Already closed, so there is nothing to do and it reports success.
        if(!serverAidl.queryChannelState()){
            return true;
        }
        synchronized (lock){
            clientBinder.reset();
            int chReq = serverAidl.closeChannel();
            NfcCardHelper.logDebug("close, return id: {}", "" + chReq);
            if(chReq == -1){
                NfcCardHelper.logDebug("", "close... channel is not available");
                throw new ChannelException("close channel fail!");
            }
            lock.wait(30 * 1000);
            ClientBinder.Reply reply = clientBinder.getReply();
            if((-0x1000) == reply.getStatus()){

                return false;
            }
            closer = reply.isSuccess();
        }

        return closer;
    }

    /**
     * Returns null when the wait times out, when the reply reports failure, or when the reply
     * carries no bytes; only a non-empty successful reply returns data.
     */
    public byte[] transmit(byte[] data) throws RemoteException, InterruptedException, ChannelException {
        NfcCardHelper.logDebug("", "transmit begin...");
        byte[] sw = null;
        synchronized (lock){
            NfcCardHelper.logDebug("", "111111111 transmit send: "+ ByteFormatter.format(data));
            clientBinder.reset();
            int sendTrans = serverAidl.sendTransactionData(8, data);
            NfcCardHelper.logDebug("sendTransactionData, return id: {}", "" + sendTrans);
            if(sendTrans == -1){
                NfcCardHelper.logDebug("", "channel is not available");
                throw new ChannelException("transmit fail!");
            }
            lock.wait(10 * 1000);
            ClientBinder.Reply reply = clientBinder.getReply();
            if((-0x1000) == reply.getStatus()){
                return sw;
            }
            boolean s = reply.isSuccess();
            if(s){
                if(reply.getData() == null || reply.getData().length == 0){
                    NfcCardHelper.logDebug("", "transmit receive null");
                    return sw;
                }
                NfcCardHelper.logDebug("22222222 transmit receive：","" + ByteFormatter.format(reply.getData()));
                sw = reply.getData();
            }
        }
        return sw;
    }

    /**
     * Blocks up to 10 s and returns -1 on timeout. Otherwise it returns the quantity that
     * onElectricQuantity stored boxed in the payload, parsed from its string form.
     */
    public int queryElectricQuantity() throws Exception {
        NfcCardHelper.logDebug("queryElectric begin...","");
        synchronized (lock) {
            clientBinder.reset();
            serverAidl.queryElectricQuantity();
            lock.wait(10 * 1000);
            ClientBinder.Reply reply = clientBinder.getReply();
            if ((-0x1000) == reply.getStatus()) {
                NfcCardHelper.logDebug("queryElectric error", "");
                return -1;
            }
            int epc= Integer.parseInt(String.valueOf(reply.getPayload()));
            NfcCardHelper.logDebug("queryElectric return :", ""+epc);
            return epc;
        }
    }
    /**
     * Passes straight through to the service without using the lock or the reply.
     */
    public Map getDeviceInformation() throws RemoteException {
        return serverAidl.getDeviceInformation();
    }
}
