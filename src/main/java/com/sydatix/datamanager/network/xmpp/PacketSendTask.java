/*
 * Sends one packet on a worker thread after checking network and login state, reporting outcomes
 * to the manager's handler as message codes. For QueryIQ packets it first records the xmlns and,
 * while the manager waits for its first response, tags the dialog with that xmlns and shows it, so
 * a later whatSend with the same xmlns can close it by tag.
 */
package com.sydatix.datamanager.network.xmpp;

import com.cymetro.common.util.DeviceUtils;
import com.sydatix.App;
import com.sydatix.datamanager.network.xmpp.iq.QueryIQ;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;

class PacketSendTask implements Runnable {

    PacketSendTask(IqRequestManager requestManager, Packet packet) {
        this.manager = requestManager;
        this.packet = packet;
    }

    final IqRequestManager manager;
    final Packet packet;

    @Override
    public void run() {
        if (!DeviceUtils.isNetworkConnected(App.getInstance2())) {
            // The network check comes first, so with no network only the network-error toast is
            // shown and the login state is not examined.
            manager.handler.sendEmptyMessage(manager.whatNetworkError);
            return;
        }
        if (!XmppConnectionService.instance.isLoggedIn()){
            System.out.println("还未登录，不能发送数据包");
            if (manager.handler != null&&manager.dialog!=null) {
                manager.handler.sendEmptyMessage(manager.whatNotConnected);
            }
            return;
        }
        if (packet instanceof QueryIQ) {
            //记录最后一次查询的xmlns
            manager.lastXmlns = packet.getXmlns();
            if (manager.handler != null) {
                //通知loader
                manager.handler.sendEmptyMessage(manager.whatLoaded);
            }
            if (manager.dialog != null && manager.waitingFirstResponse) {
                //存tag
                String xmlns = ((QueryIQ) packet).getXmlns();
                manager.dialog.setTag(xmlns);
                if (manager.handler != null)
                    manager.handler.sendEmptyMessage(manager.whatShow);
                // Cleared after the first query, so later queries send without showing the dialog
                // again until the flag is set once more.
                manager.waitingFirstResponse = false;
            }
        }

        try {
            XMPPConnection xmppConnection = XmppConnectionService.instance.getConnection2();
            xmppConnection.sendPacket(packet);
        } catch (Exception e) {
            // Any send failure, including a not-connected error, closes the dialog and tells the
            // loader through whatDismiss.
            manager.sendDismiss();
        }
    }
}
