// Stand-in for the watch app's AIDL service interface (Watchdata sharkey, com.watchdata.sharkeyII),
// which no registry serves: the calls the library makes; asInterface serves an in-process binder.
package com.watchdata.sharkey.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface ServerAIDL extends IInterface {

    boolean queryBluetoothState() throws RemoteException;

    boolean queryChannelState() throws RemoteException;

    int openChannel() throws RemoteException;

    int closeChannel() throws RemoteException;

    int sendTransactionData(int type, byte[] data) throws RemoteException;

    int queryElectricQuantity() throws RemoteException;

    Map getDeviceInformation() throws RemoteException;

    void InitialServerInfor(ClientAIDL client) throws RemoteException;

    abstract class Stub extends Binder implements ServerAIDL {
        static final String DESCRIPTOR = "com.watchdata.sharkey.aidl.ServerAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ServerAIDL asInterface(IBinder binder) {
            // A binder from another process gives null here, while generated AIDL code wraps such
            // a binder in a Proxy.
            return binder == null ? null : (ServerAIDL) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
