// Stand-in for the bmac (Beijing Tong) SDK's cn.com.bmac.lib.callback.BmacCallback (no registry
// serves the SDK): the host's callback, with no methods the app implements.
package cn.com.bmac.lib.callback;

public interface BmacCallback {
}
