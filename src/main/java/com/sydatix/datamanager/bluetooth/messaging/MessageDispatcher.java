/*
 * Passes each Message this Handler receives to every registered non-null Listener on the Handler's
 * thread, in the order they were added. Notification iterates over a copy, so a listener may add
 * or remove listeners from onMessage without affecting the current round. A listener added twice
 * fires twice, and removeListener drops only one copy.
 */
package com.sydatix.datamanager.bluetooth.messaging;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class MessageDispatcher extends Handler{

    private ArrayList<Listener> listeners = new ArrayList<Listener>();

    @Override
    public void handleMessage(Message msg) {
        notifyListeners(msg);
    }

    public synchronized void addListener(Listener listener){
        synchronized ("xxxx"){
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener){
        synchronized ("xxxx"){
            listeners.remove(listener);
        }
    }

    private void notifyListeners(Message msg){
        synchronized ("xxxx"){
            for(Listener l : new ArrayList<Listener>(listeners)){
                if(l != null){ l.onMessage(msg); }
            }
        }
    }

    public interface Listener{
        void onMessage(Message msg);
    }
}
