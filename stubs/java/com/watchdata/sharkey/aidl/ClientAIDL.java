// Stand-in for the watch app's client callback interface (Watchdata sharkey), which no registry
// serves: the service answers each request through these calls.
package com.watchdata.sharkey.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ClientAIDL extends IInterface {

    /** Answer to openChannel / closeChannel. */
    void onChannelResult(int status, boolean success) throws RemoteException;

    /** Answer to sendTransactionData. */
    void onTransactionData(int status, boolean success, byte[] data) throws RemoteException;

    /** Answer to queryElectricQuantity. */
    void onElectricQuantity(int status, int quantity) throws RemoteException;

    abstract class Stub extends Binder implements ClientAIDL {
        public Stub() {
            attachInterface(this, "com.watchdata.sharkey.aidl.ClientAIDL");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
