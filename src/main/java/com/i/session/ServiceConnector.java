/*
 * Binds to the remote service and blocks the caller until onServiceConnected has obtained the
 * service interface and registered the ClientBinder, or 10 s pass. connect() throws
 * IllegalStateException if either reference is still missing, and the getters hand both to
 * ReaderFacade. A disconnect clears only the service reference held here.
 */
package com.i.session;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.watchdata.sharkey.aidl.ServerAIDL;

public class ServiceConnector {

    private static ServiceConnector instance;
    private ServerConnection connection;
    private Context context;
    private ServerAIDL mServerAidl;
    private ClientBinder clientBinder;

    private Object lock;


    public ServiceConnector(Context context){
        lock = new Object();
        this.context = context;

    }

    public synchronized static ServiceConnector getInstance(Context context){
        if(instance == null){
            instance = new ServiceConnector(context);
        }
        return instance;
    }

    public ClientBinder getClientBinder() {
        return clientBinder;
    }

    public ServerAIDL getServerAidl() {
        return mServerAidl;
    }
    private void signalConnected() {
        synchronized(lock) {
            lock.notifyAll();
        }
    }
    public void connect(){
        NfcCardHelper.logDebug("", "initService");
        connection = new ServerConnection();
        Intent mIntent = new Intent("com.watchdata.sharkey.aidl.LINGNANTONG");
        mIntent.putExtra("packageName", "lingnantong");
        // Service intents must be explicit from Android 5.0: the service lives in the watch app.
        mIntent.setPackage("com.watchdata.sharkeyII");
        // The bind result is only logged; a failed bind surfaces as the null check after the wait.
        boolean bindServivceReuilt = context.bindService(mIntent, connection, Context.BIND_AUTO_CREATE);
        NfcCardHelper.logDebug("initServicev bind res:{}", ""+bindServivceReuilt);
        synchronized(lock){

            try {
                // Success is judged by the fields checked below, not by the wakeup, so a notify
                // sent before this wait began only costs the full 10 s.
                lock.wait(10 * 1000);
            } catch (InterruptedException e) {
                NfcCardHelper.logDebug("initServicev ServerAIDL error!", "" + e);
            }

        }
        if(mServerAidl == null || clientBinder == null){
            NfcCardHelper.logDebug("", "initServicev ServerAIDL fail!");
            throw new IllegalStateException("onServiceConnected not exec or init error!");
        }
        NfcCardHelper.logDebug("", "initServicev ServerAIDL SUCC!");
    }
    class ServerConnection implements ServiceConnection {


        public void onServiceConnected(ComponentName arg0, IBinder arg1) {

            mServerAidl = ServerAIDL.Stub.asInterface(arg1);
            NfcCardHelper.logDebug("", "ServerAIDLConnection connected!");
            try {
                NfcCardHelper.logDebug("", "set ClientAIDLBinder");
                clientBinder = ClientBinder.getInstance();
                // The callback binder must be registered before signalling. If registration
                // throws, the service reference is cleared and no signal is sent, so connect()
                // waits out its timeout and throws.
                mServerAidl.InitialServerInfor(clientBinder);
                signalConnected();
            } catch (RemoteException e) {
                NfcCardHelper.logDebug("ServerAIDLConnection  InitialServerInfor exp!", "" + e);
                mServerAidl = null;
            }

        }

        public void onServiceDisconnected(ComponentName arg0) {
             // ServerChannel objects built earlier keep their own copy of the old reference.
             mServerAidl = null;
            NfcCardHelper.logDebug("", "ServerAIDLConnection disconnected!");
        }
    };

}
