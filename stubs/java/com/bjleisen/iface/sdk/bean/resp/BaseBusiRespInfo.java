// Stand-in for the Leisen SE/TSM SDK's com.bjleisen.iface.sdk.bean.resp.BaseBusiRespInfo (no
// registry serves the SDK): the business part of a TSM answer.
package com.bjleisen.iface.sdk.bean.resp;

public class BaseBusiRespInfo {
}
