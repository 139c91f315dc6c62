/*
 * Opens a classic Bluetooth RFCOMM link on the Serial Port Profile UUID and passes its bytes to a
 * ConnectionListener. connect resolves the MAC, drops any earlier link, builds a socket and starts
 * a ConnectThread. That thread watches bonding while autoBond is set, waits for the socket to
 * connect, opens the streams and then reads until the link fails. The connectThread field is the
 * shared state: connect, disconnect and the failure handler change it under this object's lock,
 * and a thread that is no longer current reports nothing. Callbacks come on the calling thread or
 * the connect thread, not the main thread.
 */
package com.cymetro.bluetoothmanager.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cymetro.bluetoothmanager.BluetoothReceiver;
import com.cymetro.bluetoothmanager.helper.BondUtils;
import com.cymetro.bluetoothmanager.helper.BtLog;
import com.cymetro.common.App2;
import com.cymetro.common.support.Reporter;
import com.cymetro.common.util.ResourceUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnection {
    /**
     * The well-known Serial Port Profile UUID, used for both the secure and the insecure socket.
     */
    private static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothAdapter adapter;
    private BluetoothDevice device;
    Handler handler;
    private ConnectionListener listener;
    /**
     * Chooses between createRfcommSocketToServiceRecord and its insecure variant in createSocket,
     * and nothing in this class sets it to false.
     */
    private boolean secure = true;
    private boolean autoBond = true;
    private ConnectThread connectThread;
    /**
     * Milliseconds BondStateReceiver waits before posting the pairing confirmation; a negative
     * value runs the confirmation at once inside the receiver callback.
     */
    long autoBondDelay = 500;

    public BluetoothConnection(ConnectionListener listener) {
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 向设备中写入数据
     *
     * @param data
     * @return 返回成功或失败
     */
    public boolean write(byte[] data) {
        ConnectThread thread;
        // Only the read of connectThread is locked. The write itself runs outside the lock, so a
        // blocking stream write does not hold up connect or disconnect.
        synchronized (this) {
            if (connectThread == null || connectThread.outputStream == null) {
                listener.onWriteFailed(this);
                return false;
            }
            thread = connectThread;
        }
        return thread.write(data);
    }

    /**
     * 发起连接
     *
     * @param address
     * @return 返回是否已经发起Socket连接线程
     */
    public synchronized boolean connect(String address) {
        Log.e("BtDebug", "开始连接：" + address);
        //第一步
        if (adapter == null) {
            handleConnectFailure();
            BtLog.pBTSocket("获取Device", "mAdapter为空", address);
            return false;
        }
        BtLog.pBTSocket("获取Device", "开始", address);
        try {
            device = adapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            BtLog.pBTSocket("获取Device", "失败", address, e.getMessage());
            handleConnectFailure();
            return false;
        }
        BtLog.pBTSocket("获取Device", "成功", address, device);

        if (!adapter.isEnabled()) {
            handleConnectFailure();
            BtLog.pBTSocket("获取Device", "蓝牙未打开", address);
            return false;
        }

        // Closes and forgets any earlier thread first, so at most one ConnectThread is current,
        // and later failures of the old thread are ignored by handleConnectFailure(ConnectThread).
        disconnect();

        connectThread = new ConnectThread();
        // On failure, createSocket has already called handleConnectFailure, which cleared
        // connectThread and reported onConnectFailed.
        if (!connectThread.createSocket(device)) {
            return false;
        }

        connectThread.start();
        return true;
    }

    public synchronized void disconnect() {
        if (connectThread != null) {
            connectThread.cancel();
            // Clearing the stream makes later writes through the old thread object fail at once
            // instead of reaching a closed socket.
            connectThread.outputStream = null;
            connectThread = null;
        }
    }

    /**
     * Failure paths of connect and createSocket end here and report onConnectFailed.
     */
    private void handleConnectFailure() {
        disconnect();
        listener.onConnectFailed(this);
    }

    /**
     * Failures on a connect thread, including a dropped link while reading, end here. They are
     * reported only while that thread is still the current one.
     */
    private void handleConnectFailure(ConnectThread thread) {
        synchronized (this) {
            // For example, connect replaces thread A with B, and A's connect or read then throws
            // because its socket was closed. This check keeps A from cancelling B or reporting a
            // failure for it. The listener is called only after the lock is released.
            if (thread != connectThread) return;
            disconnect();
        }
        listener.onConnectFailed(this);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * 是否要自动配对
     *
     * @param autoBond
     */
    public void setAutoBond(boolean autoBond) {
        this.autoBond = autoBond;
    }

    //真正执行连接操作的线程
    class ConnectThread extends Thread {
        private BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;
        BluetoothDevice device;
        private BluetoothReceiver receiver;
        private volatile boolean cancelled = false;
        private volatile boolean connecting = false;
        private Context context;
        //外部连接对象, 供配对状态监听使用
        final BluetoothConnection owner = BluetoothConnection.this;
        Runnable autoBondTask = new AutoBondTask(this);

        public ConnectThread() {
            super(ConnectThread.class.getSimpleName());
            context = App2.getInstance();
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
        private boolean createSocket(BluetoothDevice device) {
            //2.获取连接
            this.device = device;
            try {
                BtLog.pBTSocket("创建Socket", "开始", "安全:" + secure, device);
                if (secure) {
                    socket = device.createRfcommSocketToServiceRecord(SERIAL_UUID);
                } else {
                    socket = device.createInsecureRfcommSocketToServiceRecord(SERIAL_UUID);
                }
            } catch (IOException e) {
                e.printStackTrace();
                BtLog.pBTSocket("创建Socket", "失败", device, e.getMessage());
                handleConnectFailure();
                return false;
            }

            BtLog.pBTSocket("创建Socket", "成功", device);
            return true;
        }


        private void registerReceiver() {
            receiver = new BondStateReceiver(this);
            receiver.register(context);
        }

        private void unregisterReceiver() {
            receiver.unregister(context);
            // Removes this exact autoBondTask instance, so a confirmation still waiting on the
            // handler is dropped when the connect step ends.
            handler.removeCallbacks(autoBondTask);
        }

        @Override
        public void run() {
            //3.获取输入输出流
            adapter.cancelDiscovery();
            try {
                //3-1.自动配对时, 连接期间监听配对状态
                if (autoBond) registerReceiver();
                // Short pause before connecting. cancel interrupts the thread, which can end this
                // sleep early, and the cancelled check below still runs.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Reporter.reportError(e, "中断sleep", "VIVO假连接的问题有可能就是这样来的; 直接在242行try应该更好");
                }

                //3-2.建立连接
                BtLog.pBTSocket("Socket连接开始",
                        "AutoBond:" + autoBond, socket.getRemoteDevice().getAddress());
                //连接之前判断不是多线程安全的, 有可能同时调用cancel # 这里的逻辑需要优化
                if (cancelled) {
                    // A cancel came before connect started, so the socket is closed here and
                    // nothing is reported.
                    cancel();
                    return;
                }
                connecting = true;
                Log.e("BtDebug", "开始连接");
                // Blocks until the link is up or fails. While connecting is true, cancel leaves
                // the socket open, so the second cancelled check catches a cancel made during this
                // call.
                socket.connect();
                Log.e("BtDebug", "连接完成");
                connecting = false;
                if (cancelled) {
                    Log.e("BtDebug", "连接成功后，需要断开");
                    cancel();
                    return;
                }
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                connecting = false;
                // Reports only if this thread is still current, and a NullPointerException takes
                // the same path.
                handleConnectFailure(this);
                Log.e("BtDebug", "Socket连接异常:" + e.toString());
                BtLog.pBTSocket("Socket连接异常", "connect失败", e.getMessage());
                return;
            } finally {
                // Runs on every exit from the connect step, including the early returns, so the
                // bond receiver is unregistered and any pending confirmation is removed each time.
                if (autoBond) unregisterReceiver();
            }

            //3-3.建立输入输出流
            try {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                Log.e("BtDebug", "流获取成功");
                BtLog.pBTSocket("Socket连接成功");
            } catch (IOException e) {
                Log.e("BtDebug", "流获取失败");
                e.printStackTrace();
                handleConnectFailure(this);
                BtLog.pBTSocket("Socket连接异常", "获取流失败", e.getMessage());
                return;
            }

            //通知界面, 等待接收数据
            listener.onConnected(BluetoothConnection.this);

            // Each read returns up to 20 bytes. The copy trims the array to the count, so a 7-byte
            // read gives a 7-byte array, and a fresh array per callback lets listeners keep it.
            int BUFFER_SIZE = 20;
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytes;
            try {
                while (true) {
                    //读入数据
                    bytes = inputStream.read(buffer);
                    // End of stream becomes an IOException, so it takes the same failure path as a
                    // dropped link.
                    if (bytes < 0) throw new IOException("end of stream");
                    byte[] newBuffer = new byte[bytes];
                    System.arraycopy(buffer, 0, newBuffer, 0, bytes);
                    //处理读到的数据
                    listener.onDataReceived(BluetoothConnection.this, newBuffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Runs on the connect thread, so onConnectFailed for a dropped link arrives there.
                handleConnectFailure(this);
            }
        }

        /**
         * 返回false则表示没有发送成功, 调用者需要尝试重写。
         *
         * @param buffer
         */
        public boolean write(byte[] buffer) {
            // disconnect may clear outputStream after write checked it, so it is read once here.
            // Success and failure are both reported to the listener and returned.
            OutputStream out = outputStream;
            if (out == null) {
                listener.onWriteFailed(BluetoothConnection.this);
                return false;
            }
            try {
                out.write(buffer);
                listener.onWriteSucceeded(BluetoothConnection.this);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                listener.onWriteFailed(BluetoothConnection.this);
                return false;
            }
        }

        /**
         * 取消socket连接
         */
        public void cancel() {
            BtLog.pBTSocket("关闭Socket");
            cancelled = true;
            // While socket.connect is blocking, the socket is left open. run checks cancelled
            // after connect returns and calls cancel again, and that call closes the socket.
            if (!connecting) {
                ResourceUtil.closeAll(new Closeable[]{socket});
            } else {
                Log.e("BtDebug", "连接过程中请求中断    以前的 这里会有问题");
            }

            //取消正在进行的绑定
            if (socket != null) {
                BluetoothDevice remoteDevice = socket.getRemoteDevice();
                if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                    BtLog.pBTSocket("当前设备正在绑定中, 需要取消绑定");
                    BondUtils.cancelBond(remoteDevice);
                }
            }

            // Interrupting ends the 100 ms sleep early if run is still in it.
            interrupt();
        }
    }

    /**
     * onConnected, onDataReceived and link failures come on the ConnectThread, write results on
     * the writer's thread, and setup failures on the thread that called connect.
     */
    public interface ConnectionListener {

        /**
         * 连接成功
         */
        void onConnected(BluetoothConnection connection);

        void onConnectFailed(BluetoothConnection connection);

        /**
         * 写入成功
         */
        void onWriteSucceeded(BluetoothConnection connection);

        /**
         * 写入失败
         */
        void onWriteFailed(BluetoothConnection connection);

        void onDataReceived(BluetoothConnection connection, byte[] buffer);
    }
}
