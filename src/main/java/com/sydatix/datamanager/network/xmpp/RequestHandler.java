/*
 * Applies the manager's message codes on the handler's thread. whatShow shows the loading dialog.
 * whatDismiss and whatSend close it and tell the loader it is disconnected, whatNetworkError shows
 * a toast, and whatLoaded tells the loader it is connected. Dialog calls sit in try/catch, so a
 * failing show or dismiss is only logged.
 */
package com.sydatix.datamanager.network.xmpp;

import android.os.Handler;
import android.os.Message;

import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.util.ToastUtil;

class RequestHandler extends Handler {
    RequestHandler(IqRequestManager requestManager){
        this.manager=requestManager;
    }

    final IqRequestManager manager;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        //显示loadingDialog
        if (msg.what == manager.whatShow) {
            if (manager.dialog != null) {
                try {
                    manager.dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //消除loadingDialog
        else if (msg.what == manager.whatDismiss) {
            if (manager.loader != null) {
                manager.loader.onDisconnected();
            }
            if (manager.dialog != null) {
                try {
                    // Keep-open is cleared before closing; this path closes the dialog whatever
                    // its tag.
                    manager.dialog.setKeepOpen(false);
                    if (manager.dialog.isShowing()) {
                        manager.dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //发送请求后按tag关闭loadingDialog
        else if (msg.what == manager.whatSend) {
            if (manager.loader != null) {
                manager.loader.onDisconnected();
                // anchorView is dereferenced here, so it must be set whenever loader is; a String
                // tag on it is posted with event 93.
                if (manager.anchorView.getTag() instanceof String) {
                    EventPoster.postWhat(93,
                            manager.anchorView.getTag());
                }
            }
            if (manager.dialog != null) {
                try {
                    manager.dialog.setKeepOpen(false);
                    if (manager.dialog.isShowing()) {
                        // Passes the request's xmlns from msg.obj, matching the tag PacketSendTask
                        // stored on the dialog before showing it.
                        manager.dialog.dismissByTag((String) msg.obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //未登录xmpp时不处理
        else if (msg.what == manager.whatNotConnected) {
        }
        //提示网络不可用
        else if (msg.what == manager.whatNetworkError) {
            // Shown for the whatNetworkError that PacketSendTask sends when the device has no
            // network.
            ToastUtil.showToast(App.getInstance2(), R.string.network_load_error);
        }
        //loader连接网络
        else if (msg.what == manager.whatLoaded) {
            if (manager.loader != null) {
                manager.loader.onConnected();
            }
        }
    }
}
