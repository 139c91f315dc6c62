/*
 * Static shortcuts to the default greenrobot EventBus, so every caller registers, unregisters and
 * posts EventMessage objects on one shared bus.
 */
package com.cymetro.common.event;

import de.greenrobot.event.EventBus;

public class EventPoster {

    public static void register(Object object) {
        EventBus.getDefault().register(object);
    }

    public static void unregister(Object object) {
        EventBus.getDefault().unregister(object);
    }

    public static void post(EventMessage eventMessage) {
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * arg1 and arg2 stay 0 in the posted message.
     */
    public static void postWhat(int what, Object obj) {
        EventMessage message = new EventMessage();
        message.what = what;
        message.obj = obj;
        post(message);
    }

}
