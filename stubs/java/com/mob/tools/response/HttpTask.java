// Stand-in for MobTools' com.mob.tools.response.HttpTask (part of ShareSDK, not served by any
// registry): the request a response handler belongs to; the handlers only keep it.
package com.mob.tools.response;

public class HttpTask {
}
