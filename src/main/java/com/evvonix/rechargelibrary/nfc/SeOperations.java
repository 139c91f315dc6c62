/*
 * Static entry points for the wristband card. They forward power-on, power-off and command writes
 * to NfcCardHelper.cardBean, each with its own result task that carries the handler. Results come
 * back later through those tasks, and bindCallback subscribes the service to notifications.
 */
package com.evvonix.rechargelibrary.nfc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.b.a.SeService;

/**
 * 手环（200）的卡片操作：上电、下电与指令，结果经各回调送到 handler
 */
public class SeOperations {
    // 当前指令的应答已收完（61xx 续读时为 false）
    public static boolean initialized = false;

    /**
     * 上电：成功发 101，失败发 106
     */
    public static void powerOn(Context context, Handler handler, Activity activity) {
        NfcCardHelper.cardBean.connect(new VerifyTask(activity, handler));
    }

    /**
     * 下电：完成后发 104
     */
    public static void queryCard(Context context, Handler handler, Activity activity) {
        NfcCardHelper.cardBean.close(new VoidCallbackTask(activity, handler));
    }

    /**
     * 发送一条指令；tag 为 ""、"query"、"balance" 或 "record"，决定应答的处理方式
     */
    public static void sendApdu(byte[] apdu, Handler handler, Activity activity, Context context, String tag, int mode) {
        // tag and mode are passed to CommandTask unchanged.
        NfcCardHelper.cardBean.write(apdu, new CommandTask(activity, tag, mode, handler, context));
    }

    public static void bindCallback(Activity activity, SeService service) {
        service.subscribe(new SeResultCallback(activity));
    }
}
