/*
 * Lazily builds and caches three remote service handles: Hessian client proxies for the user
 * service URL and the data service URL, plus a JDK dynamic proxy over the user service. That third
 * proxy hands every call to ProxyInvocationHandler, which runs it in the background. Each getter
 * uses double-checked locking on the class monitor with volatile fields, so one instance is built
 * even under concurrent first calls. A malformed URL leaves the field null, the getter returns
 * null, and the next call tries again.
 */
package com.sydatix.datamanager.network.hessian;

import com.cymetro.common.obfuscate.KeepMember;
import com.sydatix.ServerConfig;

import com.caucho.hessian.client.HessianProxyFactory;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;

/**
 * RPC
 */

@KeepMember
public class HessianServiceFactory {

    /**
     * One Hessian factory is shared by every proxy created here.
     */
    private static HessianProxyFactory sFactory = new HessianProxyFactory();

    /**
     * 用户服务
     */
    private static volatile ServerRpcService sUService;

    public static ServerRpcService getUService() {
        if (sUService == null) {
            synchronized (HessianServiceFactory.class) {
                if (sUService == null) {
                    try {
                        sUService = (ServerRpcService) sFactory.create(ServerRpcService.class,
                                ServerConfig.userServiceUrl, ServerRpcService.class
                                        .getClassLoader());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sUService;
    }

    /**
     * 数据服务
     */
    private static volatile LoadDataService sRService;

    public static LoadDataService getRService() {
        if (sRService == null) {
            synchronized (HessianServiceFactory.class) {
                if (sRService == null) {
                    try {
                        sRService = (LoadDataService) sFactory.create(LoadDataService.class,
                                ServerConfig.rserviceUrl, LoadDataService.class
                                        .getClassLoader());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sRService;
    }

    private static volatile ServerRpcService sAsyncProxy;

    public static ServerRpcService getAsyncProxy() {
        if (sAsyncProxy == null) {
            synchronized (HessianServiceFactory.class) {
                if (sAsyncProxy == null) {
                    // The wrapper takes the Hessian proxy's interfaces and wraps its own
                    // invocation handler. ProxyInvocationHandler can therefore call the Hessian
                    // handler directly, off the calling thread. Calling getUService here is
                    // allowed because the class monitor is reentrant.
                    sAsyncProxy = (ServerRpcService) Proxy.newProxyInstance(
                            ServerRpcService.class.getClassLoader(),
                            getUService().getClass().getInterfaces(),
                            new ProxyInvocationHandler(Proxy.getInvocationHandler(getUService())));
                }
            }
        }
        return sAsyncProxy;
    }

}
