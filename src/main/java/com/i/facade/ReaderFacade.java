/*
 * Process-wide entry point: the first getInstance connects to the remote service and builds the
 * shared ServerChannel, and the other methods forward to it, turning each call's checked
 * exceptions into false, null or -1. The fields are static, so getElectricQuantity and the
 * instance methods all use the channel made by the first successful getInstance, and they need it
 * to have run.
 */
package com.i.facade;

import android.content.Context;
import android.os.RemoteException;

import com.i.channel.ServerChannel;
import com.i.channel.error.ChannelException;
import com.i.session.ServiceConnector;

import java.util.Map;

public class ReaderFacade {
    private static ReaderFacade instance;
    private static ChannelHolder holder;
    private Context context;
    private static ServiceConnector connector;
    private static ServerChannel channel;



    private ReaderFacade() {
    }

    private ReaderFacade(Context context){
        this.context = context;
    }

    /**
     * The first call binds synchronously and may block up to 10 s in connect(). Later calls ignore
     * their context; after a failed connect the next call binds again.
     */
    public static synchronized ReaderFacade getInstance(Context context){
        if(instance == null){


            // ServiceConnector is its own singleton, so a retry after a failed connect reuses the
            // connector, and its context, from the first attempt.
            connector = ServiceConnector.getInstance(context);
            connector.connect();
            channel = new ServerChannel(connector.getServerAidl(), connector.getClientBinder());

            holder = new ChannelHolder(channel);
            instance = new ReaderFacade(context);
        }

        return instance;
    }
    /**
     * -1 covers both a timeout and any exception.
     */
    public static int getElectricQuantity(){
        int epc=  -1;
        try {
            epc = channel.queryElectricQuantity();
        } catch (Exception e) {

        }
        return epc;
    }
    /**
     * Returns null on a ChannelException, an interrupt or a remote failure, in addition to the
     * cases where ServerChannel itself returns null.
     */
    public byte[] transmit(byte[] data){
        byte[] sw = null;
        try {
            sw = channel.transmit(data);
        } catch (RemoteException ex1) {
        } catch (InterruptedException ex1) {
        } catch (ChannelException ex1) {
        }
        return sw;
    }
    public boolean open(){
        boolean openner = false;
        try {
            openner = channel.open();
        } catch (RemoteException ex1) {
        } catch (InterruptedException ex1) {

        } catch (ChannelException ex1) {
        }
        return openner;
    }
    public boolean close(){
        boolean closer = false;
        try {
            closer =  channel.close();
        } catch (RemoteException ex1) {
        } catch (InterruptedException ex1) {
        } catch (ChannelException ex1) {
        }
        return closer;
    }
    public boolean isBluetoothOn(){

        // No catch is needed here because ServerChannel already maps remote failures to false.
        return channel.isBluetoothOn();
    }

    public Map getDeviceInformation(){
        Map deviceInfo = null;
        try {
            deviceInfo = channel.getDeviceInformation();
        } catch (RemoteException e){
        }
        return deviceInfo;
    }
}
