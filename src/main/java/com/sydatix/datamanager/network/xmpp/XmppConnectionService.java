/*
 * Android service that owns the single XMPP connection and its lifecycle. onCreate registers IQ
 * providers, the network receiver and the ping receiver; login2 then starts a LoginThread that
 * connects and authenticates on the shared connection field. While logged in, an alarm broadcast
 * every PING_INTERVAL starts a PingThread. Ping failures, connectivity changes and login
 * exceptions all go to handleConnectionError, which keeps the session, reports a state or posts a
 * delayed ReconnectTask. logout cancels pending retries and the alarm, stops a login thread,
 * closes the old connection and installs a fresh one.
 */
package com.sydatix.datamanager.network.xmpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.cymetro.common.event.EventPoster;
import com.cymetro.common.support.BaseReceiver;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.ServerConfig;
import com.sydatix.datamanager.network.hessian.HessianMessageDisposeService;
import com.sydatix.datamanager.network.xmpp.iq.GroupIQ;
import com.sydatix.datamanager.network.xmpp.iq.GroupNameIQ;
import com.sydatix.datamanager.network.xmpp.iq.UserServiceIQ;
import com.sydatix.datamanager.network.xmpp.iq.VCardIQ;
import com.sydatix.datamanager.network.xmpp.b.MessagePacketListener;
import com.sydatix.datamanager.network.xmpp.b.XmppConnectionListener;
import com.sydatix.util.DebugLog;
import com.sydatix.util.SettingsStore;

import java.io.IOException;

import javax.security.sasl.SaslException;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.debugger.ConsoleDebugger;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 与xmpp连接相关的操作
 */
public class XmppConnectionService extends Service {

    /**
     * Set in onCreate and read by PacketSendTask without a null check, so packets can only be sent
     * once the service has been created.
     */
    public static XmppConnectionService instance;
    /**
     * 服务器地址
     */
    private String serverHost = ServerConfig.getHost();
    /**
     * 连接实体
     */
    XMPPConnection connection = null;
    /**
     * 端口
     */
    public final int port = ServerConfig.getSocketPort();
    /**
     * 消息数据包监听
     */
    MessagePacketListener packetListener = new MessagePacketListener();
    /**
     * xmpp连接监听
     */
    XmppConnectionListener connectionListener = new XmppConnectionListener(this);
    /**
     * Ping广播
     */
    private PendingIntent pingPendingIntent;
    /**
     * Ping广播Intent
     */
    private Intent pingIntent = new Intent("com.lvtech.sportwristlet.XMPP.ping");
    /**
     * Ping广播Receiver
     */
    private PingReceiver pingReceiver = new PingReceiver();

    private AlarmManager alarmManager;
    /**
     * Time between two pings while logged in.
     */
    private static final long PING_INTERVAL = 60 * 1000L;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        System.out.println("onCreate");
        super.onCreate();
        instance = this;
        registerIqProviders();
        networkReceiver.register(this);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so logout's cancel matches the alarm set by startPingAlarm.
        pingPendingIntent = PendingIntent.getBroadcast(this, 123, pingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        registerReceiver(pingReceiver, new IntentFilter(pingIntent.getAction()));
        // onCreate runs on the main thread, so if the manager does not exist yet its Handler binds
        // to the main Looper.
        IqRequestManager.getInstance();
        // The server replies (EventBus) are handled by this service for as long as the app runs;
        // the app binds this XMPP service at start, so both come up together.
        startService(new Intent(this, HessianMessageDisposeService.class));
    }

    /**
     * 注册自定义的IQ
     */
    private void registerIqProviders() {
        // Each provider is keyed by the "query" element and its namespace, so incoming IQs in
        // these namespaces are parsed into these classes.
        ProviderManager.addIQProvider("query", VCardIQ.vcardNamespace, new VCardIQ());
        ProviderManager.addIQProvider("query", UserServiceIQ.userServiceNamespace, new UserServiceIQ());
        ProviderManager.addIQProvider("query", GroupIQ.groupNamespace, new GroupIQ());
        ProviderManager.addIQProvider("query", GroupNameIQ.groupNameNamespace, new GroupNameIQ());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("xmpp", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i("xmpp", "onDestroy");
        super.onDestroy();
        disconnectQuietly();
        networkReceiver.unregister(this);
        logout();
        unregisterReceiver(pingReceiver);
    }

    /**
     * Pings the server every PING_INTERVAL from now on; logout stops it.
     */
    void startPingAlarm() {
        // Wakes the device from sleep; the first ping comes one interval after the call, then
        // roughly every 60000 ms until logout cancels it.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + PING_INTERVAL, PING_INTERVAL, pingPendingIntent);
    }

    public synchronized void disconnectQuietly() {
        // The listener is removed before the background thread sends the unavailable presence and
        // disconnects, and that thread then nulls the field.
        if (connection != null) {
            Presence presence = new Presence(Presence.Type.unavailable);
            connection.removePacketListener(packetListener);
            new DisconnectThread(this, presence).start();
        }
    }

    /**
     * 获取XMPPConnection实例
     */
    public synchronized XMPPConnection getConnection2() {
        if (null == connection) {
            // Builds an unconnected connection on demand; callers always get a non-null object but
            // must check isConnected and isAuthenticated themselves.
            createConnection();
        }
        System.out.println("ASmack" + SmackConfiguration.getVersion() + ":getConnection()：连接：" + connection.isConnected() + "；登录：" + connection.isAuthenticated());
        return connection;
    }

    public synchronized boolean createConnection() {
        System.out.println(" >>>>>>>>>>>>>>> new Xmppconnection");
        DebugLog.logInfo("服务器：", serverHost);
        ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration(serverHost, port);
        // Smack's own reconnection is off; retries go only through handleConnectionError and
        // ReconnectTask.
        connectionConfiguration.setReconnectionAllowed(false);
        connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        connectionConfiguration.setSendPresence(true);
        // Smack's own debuggers are Swing windows, which Android lacks: the console one logs.
        System.setProperty("smack.debuggerClass", ConsoleDebugger.class.getName());
        connectionConfiguration.setDebuggerEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        connectionConfiguration.setRosterLoadedAtLogin(true);
        // Replaces the field without closing the previous connection; logout closes its old one
        // through ConnectionCloseThread first.
        connection = new LoggingConnection(connectionConfiguration);
        return true;
    }

    private void reportState(int state) {
        EventPoster.postWhat(100002, state);
    }

    /**
     * xmpp登录状态
     */
    private int loginState = 0;
    /**
     * 登录线程
     */
    Thread loginThread;

    /**
     * Called at the start of every LoginThread run, before any network I/O, setting state 1 and
     * reporting 100003.
     */
    final void markLoggingIn() {
        loginState = 1;
        reportState(100003);
    }


    final void handleLoginError(int loginErrorReason) {
        // Codes come from the JID local part in LoginThread: 1, 2 and 6 report 100006, the same
        // state as a SASL not-authorized failure; 3 and 4 report 100008; any other code below 7
        // reports 100007. Every case then logs out.
        if (loginErrorReason == 1 || loginErrorReason == 6 || loginErrorReason == 2) {
            reportState(100006);
        } else if (loginErrorReason == 3 || loginErrorReason == 4) {
            reportState(100008);
        } else {
            reportState(100007);
        }
        logout();
    }

    public void handleConnectionError(Exception ex2) {
        // Still authenticated with network means the error is transient: state 2 and 100004 are
        // reported and nothing reconnects.
        if (isLoggedIn() && DeviceUtils.isNetworkConnected(this)) {
            //如果已经登录过了，恢复状态，不用重连
            loginState = 2;
            reportState(100004);
            DebugLog.logXmpp(ex2.getMessage() + "目前仍是登录状态，不重连");
            return;
        }
        loginState = 0;
        if (!DeviceUtils.isNetworkConnected(this)) {
            DebugLog.logXmpp("网络连接不可用，不重连");
            reportState(100005);
            return;
        }

        // XMPP error details are only logged; the flow continues to the retry decision.
        if (ex2 instanceof XMPPException.XMPPErrorException) {
            XMPPError error = ((XMPPException.XMPPErrorException) ex2).getXMPPError();//获取错误信息类，里面有更详细的错误说明
            if (error != null) {
                Log.e("rd72", error.getCondition() + ">>" + error.getType());
            }
        }
        if (ex2 instanceof SASLErrorException) {
            // A not-authorized SASL failure reports 100006 and stops, because a retry would reuse
            // the same saved credentials.
            if ("not-authorized".equals(((SASLErrorException) ex2).getSASLFailure().getSASLErrorString())) {
                DebugLog.logXmpp("用户名/密码错误，不重连");
                reportState(100006);
                return;
            }
        }
        // Every other failure reports 100007 and retries only when username, password and user id
        // are all saved.
        reportState(100007);

        String curUsername = SettingsStore.getInstance().getUsername();
        String curPasswd = SettingsStore.getInstance().getPassword();
        if (TextUtils.isEmpty(curUsername) || TextUtils.isEmpty(curPasswd) || TextUtils.isEmpty(SettingsStore.getInstance().getUserId())) {
            DebugLog.logXmpp("未登录玩咖帐号/未保存用户名密码，不重连；" + curUsername + "<>" + (TextUtils.isEmpty(curPasswd) ? curPasswd : "******"));
            return;
        }
        DebugLog.logXmpp("重连");
        // Retries after 3000 ms on the service's handler; logout's removeCallbacksAndMessages
        // cancels a retry still pending, and startLoginThread ignores it if a login thread is
        // still set.
        handler.postDelayed(new ReconnectTask(this, curUsername, curPasswd), 3000);
    }

    private class PingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lvtech.sportwristlet.XMPP.ping")) {
                startPing();
            }
        }
    }

    /**
     * 使用用户名和密码进行登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public void login2(String username, String password) {
        // With no network this reports 100005 and returns without scheduling any retry.
        if (!DeviceUtils.isNetworkConnected(this)) {
            reportState(100005);
            return;
        }
        startLoginThread(username, password);
    }

    final void startLoginThread(String username, String password) {
        // One login attempt at a time: the field stays set until the thread's finally block or
        // logout clears it, so calls in between are ignored.
        if (loginThread == null) {
            loginThread = new LoginThread(this, "Login Thread", username, password);
            loginThread.start();
        }
    }

    private void startPing() {
        new PingThread(this, "Ping Thread").start();
    }


    public class LocalBinder extends Binder {
        public XmppConnectionService getService() {
            return XmppConnectionService.this;
        }
    }

    private Binder binder = new LocalBinder();
    /**
     * Created when the service is constructed on the main thread; it runs the delayed
     * ReconnectTasks.
     */
    private Handler handler = new Handler();

    /**
     * 是否已连接并登录
     */
    public boolean isLoggedIn() {
        // True only when the connection exists, is connected and is authenticated.
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    private BaseReceiver networkReceiver = new NetworkChangeReceiver(this);

    /**
     * 登出
     */
    public void logout() {
        DebugLog.logInfo("登出xmpp>>>>>");
        handler.removeCallbacksAndMessages(null);
        alarmManager.cancel(pingPendingIntent);
        // Captures the current connection (building one if the field is null) before
        // createConnection replaces the field at the end.
        XMPPConnection tempConnection = getConnection2();
        if (loginThread != null) {
            synchronized (loginThread) {
                try {
                    // Waits at most 50 ms; the field is then cleared whether or not the thread has
                    // finished, so a new login can start.
                    loginThread.interrupt();
                    loginThread.join(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    loginThread = null;
                }
            }
        }
        if (tempConnection.isConnected()) {
            // The old connection closes in the background while the fresh, unconnected one is
            // installed right away.
            new ConnectionCloseThread(this, tempConnection).start();
        }
        createConnection();
    }

    /**
     * Wraps connect, login and sendPacket with console lines naming the calling thread, so the
     * output shows which thread makes each blocking call.
     */
    private static class LoggingConnection extends XMPPTCPConnection {


        public LoggingConnection(ConnectionConfiguration config) {
            super(config);
        }

        @Override
        public void connect() throws SmackException, IOException, XMPPException {
            System.out.println(Thread.currentThread().getName() + "连接》》》");
            super.connect();
            System.out.println("《《《连接");
        }

        @Override
        public synchronized void login(String username, String password, String resource) throws SaslException, XMPPException, SmackException, IOException {
            System.out.println(Thread.currentThread().getName() + "登录》》》");
            super.login(username, password, resource);
            System.out.println("《《《登录");
        }

        @Override
        public void sendPacket(Packet packet) throws SmackException.NotConnectedException {
            System.out.println(Thread.currentThread().getName() + "发包》》》");
            super.sendPacket(packet);
            System.out.println("《《《发包");
        }
    }


}
