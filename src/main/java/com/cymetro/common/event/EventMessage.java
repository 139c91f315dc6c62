/*
 * Serializable event payload carrying the same what, arg1, arg2 and obj slots as
 * android.os.Message, for posting through EventPoster.
 */
package com.cymetro.common.event;

import android.os.Message;

import java.io.Serializable;

public class EventMessage implements Serializable {

    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    public EventMessage() {
        super();
    }

    public EventMessage(int what, int art1, int art2, Object obj) {
        super();
        this.what = what;
        this.arg1 = art1;
        this.arg2 = art2;
        this.obj = obj;
    }

    /**
     * Copies arg1, arg2 and obj from msg but takes what from the parameter, not from msg.what.
     */
    public EventMessage(int what, Message msg) {
        this(what, msg.arg1, msg.arg2, msg.obj);
    }

    @Override
    public String toString() {
        return "EventMessage{" +
                "what=" + what +
                ", art1=" + arg1 +
                ", art2=" + arg2 +
                ", obj=" + obj +
                '}';
    }
}
