/*
 * Base for device proxies: the constructor has the subclass build its transport, session and
 * sender, and the public connection calls are forwarded to the session. Device events reach the
 * subclass through the abstract callbacks, which turn them into Messages posted to the Handler set
 * by setHandler. Settings are read and written in SettingStore under a key chosen by the subclass.
 */
package ce.com.cenewbluesdk.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.connection.BluetoothTransport;
import ce.com.cenewbluesdk.utils.SettingStore;

import java.io.Serializable;

public abstract class DeviceProxy {
    public Context context;
    protected BluetoothTransport transport;
    protected HistoryBarHost session;
    protected DataSender sender;
    Handler handler;
    protected DeviceProxy(Context context){

        this.context = context;
        // initComponents runs before subclass field initializers, so a subclass field it assigns
        // must not have an initializer, or that initializer overwrites the value afterwards.
        initComponents();
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    protected abstract void initComponents();
    protected abstract void onConnectionStateChanged(int state);
    protected abstract void onAckReceived(DevData data);
    protected abstract String getSettingKey();
    protected abstract void onNakReceived(DevData data);
    protected abstract void onDataReceived(DevData data);


    protected final void sendMessage(Message msg){

        // With no handler set, the message is dropped and nothing is queued.
        if(handler != null){

            handler.sendMessage(msg);
        }

    }

    protected  static Message createMessage(int what, Serializable serializable){
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        // The payload is stored under the key "data", which receivers read back from the Bundle.
        bundle.putSerializable("data", serializable);
        msg.setData(bundle);
        return msg;
    }

    protected static Message createIntMessage(int what, int value){
        Message msg  =  Message.obtain();
        msg.arg1 = value;
        msg.what = what;
        return msg;
    }
    protected static Message createMessageForKey(String key, int value){
        // Receivers recognise these messages by comparing msg.what with the same string's
        // hashCode; arg1 carries the value.
        int what = key.hashCode();
        return createIntMessage(what, value);
    }

    /** Connects to the address and keeps the link up while it stays the target. */
    public void connect(String address){

        session.connect(address);
    }

    public void disconnect(){

        session.disconnect();
    }

    public void sendText(String text){

        session.sendText(text);
    }

    public void start(){

        session.start();
    }

    public boolean isConnected(){

        // Session state 1 is the only state treated as connected.
        return session.getState() == 1;
    }

    public int getState(){

        return session.getState();
    }



    /**
     * store setting
     */
    public String loadSetting(){

        SettingStore mgr = SettingStore.getInstance(context);
        // Each subclass supplies its own key, so proxies of different types keep separate stored
        // settings.
        String key = getSettingKey();
        return mgr.load(key);
    }

    public void saveSetting(String setting){

        SettingStore mgr = SettingStore.getInstance(context);
        String key = getSettingKey();
        mgr.save(key, setting);
    }


}
