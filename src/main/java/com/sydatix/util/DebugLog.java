/*
 * Routes logging by category. Each public method either forwards its arguments to ww, which calls
 * LogUtils.print at level 3 with flag true, or to pp, which uses level 4 with flag false, or has
 * an empty body that drops the message. Turning a category on or off means editing that method's
 * body.
 */
package com.sydatix.util;

import com.cymetro.common.obfuscate.KeepMember;
import com.cymetro.common.util.LogUtils;

/**
 * 分类日志输出，空方法表示该类日志已关闭
 */
@KeepMember
public class DebugLog {
    public static void ww(Object... msg) {
        // 通过LogUtils输出，级别3
        LogUtils.print("", 3, true, 5, msg);
    }

    public static void pp(Object... msg) {
        // 通过LogUtils输出，级别4
        LogUtils.print("", 4, false, 5, msg);
    }

    public static void w(Object... msg) {
        // Passing msg hands on the caller's existing array rather than wrapping it in a new one,
        // so LogUtils receives the separate arguments unchanged.
        ww(msg);
    }

    public static void p(Object... msg) {
        pp(msg);
    }

    /** The p-style categories called as logInfo and logTrace. */
    public static void logInfo(Object... msg) {
        pp(msg);
    }

    public static void logTrace(Object... msg) {
        pp(msg);
    }

    public static void wConnect(Object... msg) {
        ww(msg);
    }

    public static void wGps(Object... msg) {

    }

    public static void wBug(Object... msg) {

    }

    public static void wData(Object... msg) {
        ww(msg);
    }

    public static void wSpeed(Object... msg) {

    }

    public static void wUpload(Object... msg) {

    }

    public static void wSensor(Object... msg) {
        ww(msg);
    }



    //------------------------------------------------------

    //聊天相关的日志(xmpp)
    public static void wXmpp(Object... msg) {


    }

    public static void logXmpp(Object... msg) {
        // Forwards to wXmpp, whose body is empty, so logXmpp prints nothing.
        wXmpp(msg);
    }



    //打印关于表盘图库相关log
    public static void pGallery(Object... msg) {



    }

    //打印天气相关的日志
    public static void pWeather(Object... msg) {
        // Goes through ww at level 3, unlike every other enabled p-prefixed category, which uses
        // pp.
        ww(msg);
    }


    public static void pLife(Object... msg) {
        pp(msg);
    }

    public static void pActivityLifecycle(Object... msg) {

    }

    //打印历史记录相关的日志
    public static void pHistory(Object... msg) {

    }

    //打印激光log
    public static void pLaser(Object... msg) {
        pp(msg);
    }

    public static void pGridLine(Object... msg) {
        pp(msg);
    }

    public static void pBarView(Object... msg) {
        pp(msg);
    }

    //打印通知消息
    public static void pNotification(Object... msg) {
        pp(msg);
    }


    //打印http相关log
    public static void pHttp(Object... msg) {
        pp(msg);
    }


    //打印db相关log
    public static void pDb(Object... msg) {
        pp(msg);
    }

    public static void pBrokenView(Object... msg) {
        pp(msg);
    }

    public static void pHeart(Object... msg){
        pp(msg);
    }

    public static void pControl(Object... msg){
        pp(msg);
    }
}
