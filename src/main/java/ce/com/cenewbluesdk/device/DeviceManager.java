/*
 * Lazily created singleton that hands out one shared K7Proxy built on the application context;
 * setAppContext must run before the first getInstance call, because that call dereferences
 * appContext.
 */
package ce.com.cenewbluesdk.device;

import android.content.Context;

public class DeviceManager {
    private static DeviceManager instance;
    static Context appContext;
    public static void setAppContext(Context context){
        appContext = context;
    }
    public static DeviceManager getInstance(){
        if(instance == null){

            instance = new DeviceManager();
            // appContext is replaced by its application context only once, on the first
            // getInstance call; a context passed to setAppContext after that is stored as given.
            appContext = appContext.getApplicationContext();
        }
        return instance;
    }
    private K7Proxy proxy;
    public K7Proxy getProxy(){

        if(null == proxy){

            // Built on first request and then reused, so every caller of getProxy talks to the
            // same proxy and transport.
            proxy = new K7Proxy(appContext);
        }
        return proxy;

    }

}
