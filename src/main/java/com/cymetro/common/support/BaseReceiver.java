/*
 * Subclasses are registered and unregistered through one object, with the filter supplied by
 * overriding hooks.
 */
package com.cymetro.common.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class BaseReceiver extends BroadcastReceiver {
    /**
     * @deprecated Use {@link #configureFilter(IntentFilter)} instead
     */
    @Deprecated
    protected IntentFilter createIntentFilter(){
        return new IntentFilter();
    }

    public void register(Context context){
        IntentFilter filter=createIntentFilter();
        // configureFilter runs after createIntentFilter, so it adds to whatever filter a
        // subclass's deprecated override returned.
        configureFilter(filter);
        context.registerReceiver(this,filter);
    }

    protected void configureFilter(IntentFilter filter){

    }
    public void unregister(Context context){
        context.unregisterReceiver(this);
    }
}
