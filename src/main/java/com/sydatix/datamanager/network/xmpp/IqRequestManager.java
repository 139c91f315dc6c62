/*
 * Coordinates IQ requests with an optional loading dialog, anchor view and loader. sendIqPacket
 * hands each packet to a PacketSendTask on a new thread. That task and the methods here post
 * message codes to a RequestHandler, which changes the dialog and loader on the handler's thread.
 * The fields dialog, anchorView, loader, lastXmlns and waitingFirstResponse are shared state read
 * by both the task and the handler, and getInstance hands out one lazily created instance.
 */
package com.sydatix.datamanager.network.xmpp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.listener.StateListener;

import org.jivesoftware.smack.packet.Packet;

public class IqRequestManager {

    public void sendDismiss() {
        if (handler != null) {
            handler.sendEmptyMessage(whatDismiss);
        }
    }

    /**
     * 返回true：不能发送请求
     */
    public boolean interceptRequest(String xmlns) {
        // With a dialog, a request is blocked only while the dialog shows (status 1) under the
        // same xmlns tag; otherwise whatSend is posted so the handler closes the dialog by that
        // xmlns. Without a dialog, a request is blocked when the anchor view is hidden, the xmlns
        // equals lastXmlns and pendingFlag is set.
        if (handler != null && dialog != null && !TextUtils.isEmpty(xmlns)) {
            if (dialog.getStatus() == 1 && xmlns.equals(dialog.getTag())) {
                //正在显示
                Log.i("rd72", "拦截" + dialog.getTag());
                return true;
            }
            Message msg = Message.obtain();
            msg.obj = xmlns;
            msg.what = whatSend;
            handler.sendMessage(msg);
        } else if (anchorView != null && !TextUtils.isEmpty(xmlns)) {
            if (!anchorView.isShown() && xmlns.equals(lastXmlns) && pendingFlag) {
                return true;
            }
            Message msg = Message.obtain();
            msg.obj = xmlns;
            msg.what = whatSend;
            handler.sendMessage(msg);
        }
        return false;
    }

    public IqRequestManager() {
    }

    private static IqRequestManager instance;

    public static synchronized IqRequestManager getInstance() {
        if (instance == null) {
            instance = new IqRequestManager();
        }
        return instance;
    }

    /**
     * 正在查询的标记
     */
    private boolean pendingFlag;

    /**
     * 在子线程中发送数据包
     */
    public void sendIqPacket(Packet packet) {
        System.out.println("sendIQPacket>>>>>>>>>>>>>>>>>");
        // Every call starts its own thread with no queue, so packets from separate calls may be
        // sent concurrently and in any order.
        new Thread(new PacketSendTask(this, packet)).start();
    }

    /**
     * 遮罩框显示、消失的标记
     */
    protected final int whatDismiss = 1;
    protected final int whatShow = 2;
    protected final int whatSend = 3;
    /**
     * 在查询时，xmpp未登录
     */
    protected final int whatNotConnected = 4;
    /**
     * 查询时，无网络
     */
    protected final int whatNetworkError = 5;
    /**
     * loader连接网络
     */
    protected final int whatLoaded = 6;
    protected LoadingDialog dialog;
    View anchorView;
    StateListener loader;
    /**
     * 最后一次查询的xmlns
     */
    String lastXmlns;
    /**
     * 显示loadingDialog后重置为false
     */
    boolean waitingFirstResponse;
    /**
     * Built at field initialisation, so it binds to the Looper of the thread that constructs the
     * manager; that thread needs a Looper or construction throws.
     */
    Handler handler = new RequestHandler(this);
}
