/*
 * Queues DevData items for a Bluetooth transport and sends them one at a time, keeping the item
 * being sent at the head of a priority queue until it is finished. enqueue starts sending only
 * when the queue was empty. After that, transport callbacks drive the flow: onWriteComplete writes
 * the next frame of the head item or begins waiting for an ACK, onWriteFailed rewrites the failed
 * bytes, and onDataRead handles that ACK or queues a reply to data the device sent. Two 8-second
 * Handler timers cover stalls: resendTask rewrites the last frame and timeoutTask restarts the
 * whole item. The public entry points and both timers lock the same instance.
 */
package ce.com.cenewbluesdk.device;

import android.os.Handler;
import android.util.Log;

import java.util.PriorityQueue;

import ce.com.cenewbluesdk.codec.ProtocolCodec;
import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.entity.SendFrame;
import ce.com.cenewbluesdk.connection.BluetoothTransport;

/**
 * 蓝牙数据发送队列
 *
 */
public final class DataSender implements BluetoothTransport.TransportListener {
    //获取发送队列
    protected PriorityQueue<DevData> sendQueue;
    //超时的handler
    Handler handler;
    //现在处于的发送类型
    private int sendState;
    //目前失败的次数
    private int sendFailCount;
    //打包的类
    private ProtocolCodec codec;
    //最后发送的一包数据
    private byte[] lastSentData;
    private DeviceProxy callback;
    private BluetoothTransport transport;
    /**
     * Rewrite attempts for the current frame, kept apart from sendFailCount, which counts
     * whole-item restarts.
     */
    private int ackRetryCount;
    private ResendTask resendTask;
    private TimeoutTask timeoutTask;

    public DataSender(DeviceProxy deviceProxy, ProtocolCodec protocolCodec, BluetoothTransport bluetoothTransport) {
        this.ackRetryCount = 0;
        // Handler() binds to the constructing thread's Looper, so both timer tasks run on that
        // thread.
        this.handler = new Handler();
        this.resendTask = new ResendTask();
        this.timeoutTask = new TimeoutTask();
        this.sendFailCount = 0;
        this.sendState = 0;
        //初始化队列
        this.sendQueue = new PriorityQueue<DevData>();
        this.transport = bluetoothTransport;
        this.codec = protocolCodec;
        this.callback = deviceProxy;
        this.transport.setCallback(this);
    }

    private DevData poll() {
        return this.sendQueue.poll();
    }

    private DevData peek() {
        return this.sendQueue.peek();
    }

    public synchronized final void enqueue(DevData devData) {
        this.sendQueue.add(devData);
        Log.e("CE_blue", "push size " + this.sendQueue.size() + " sendState:" + this.sendState);
        // Size 1 means nothing was in flight, so sending starts here; otherwise the current head's
        // ACK or failure path sends the next item.
        if (this.sendQueue.size() == 1) {
            this.sendFrame(devData);
        }
    }

    /**
     * 接收到设备发来的数据
     *
     * @param bytes
     */
    @Override
    public synchronized final void onDataRead(byte[] bytes) {
        DevData received = this.codec.decode(bytes);
        // A 0x73 ACK is also passed to the callback as data, and it still goes through the ACK
        // handling below.
        if ((received != null) && (received.getDataType() == 0x73) && (received.getCmd() == -0x63)) {
            Log.e("CE_blue", "OneOTADataOver:" + received.toString());
            this.callback.onDataReceived(received);
        }
        if (received != null) {
            Log.e("CE_blue", "blueToothReceiptData " + received.getCmd() + " " + received);
            //设备接收到了数据，确认发送
            if (received.getCmd() == -0x63) {
                //设备返回的设备接收到数据的回复，表示成功
                byte b = received.getData()[0];
                //当前不是在等待ACK，但是收到了ACK
                if (this.sendState != 2) {
                    Log.e("CE_blue", "当前不是正在等待回复ACK，但是接收到了Ack");
                } else {
                    //获得头部数据
                    DevData devData = peek();
                    //判断判断发送的数据接收到是的否一致
                    if (devData.getDataType() == received.getDataType()) {
                        //设置发送状态
                        setSendState(0);
                        //移除等待ACK的超时任务
                        this.handler.removeCallbacks(this.timeoutTask);
                        // -0x65 in data[0] means success: the head is reported with onAckReceived,
                        // removed, and the next item sent; any other value counts as a failure.
                        if (b == -0x65) {
                            Log.e("CE_blue", "poll push size " + this.sendQueue.size());
                            sendFailCount = 0;
                            //接收到成功的返回
                            callback.onAckReceived(devData);
                            poll();
                            //发送数据
                            sendFrame(peek());
                        } else {
                            //Nak，设备返回了ACK但是失败
                            this.handleSendFailure();
                        }
                    } else {
                        // The ACK's data type does not match the head item, so it is ignored and
                        // the ACK timer keeps running.
                        Log.e("CE_blue", " 蓝牙发送完了后设备会的ACK 与设备顶部的 数据不对 ");
                    }
                }
            } else if (received.getCmd() == -0x2711) {//设备发给APP的数据
                //接收到设备发给APP的数据 reply ack
                // 加入设备发过来的数据包
                received.setPriority(1);
                // Priority 1 puts this reply ahead of default items (0) but behind the item in
                // flight (10); it is queued even when the CRC check below fails.
                this.enqueue(received);
                //校验通过才回调
                if (received.getDataCrc16() == received.computeDataCrc16()) {
                    this.callback.onDataReceived(received);
                }
            }
        }
    }

    /**
     * 发送完成后调用
     */
    @Override
    public synchronized final void onWriteComplete() {
        Log.e("CE_blue", "接受到蓝牙数据发送成功的回掉 ：dataSendSucceed ");
        cancelTimeout();
        ackRetryCount = 0;
        DevData currentData = this.peek();
        setSendState(0);
        if (currentData != null) {
            // Items with cmd -0x2711 are replies that get no ACK, so they are removed as soon as
            // the write completes.
            if (currentData.getCmd() == -0x2711) {
                poll();
                sendFrame(peek());
            } else if (currentData.getCurrentIndex() < currentData.getTotalIndex()) {
                //递归发包
                currentData.setCurrentIndex(currentData.getCurrentIndex() + 1);
                // Frames continue while currentIndex < totalIndex: with 0 and 2, the checks 0<2
                // and 1<2 send indexes 1 and 2, then 2<2 moves to the ACK wait.
                SendFrame currentSendFrame = codec.encode(currentData);
                lastSentData = currentSendFrame.data;
                setSendState(1);
                startTimeout();
                transport.writeFrame(currentSendFrame.index, currentSendFrame.data);
            } else {
                //continue transmission, then wait ack
                setSendState(2);
                // State 2 is what lets onDataRead accept an ACK; the new 8-second ACK timer
                // replaces any earlier one.
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, 8 * 1000);
            }
        }
    }


    /**
     * 数据发送失败后重发
     *
     * @param ceBluetoothMsg
     */
    @Override
    public synchronized final void onWriteFailed(byte[] ceBluetoothMsg) {
        cancelTimeout();
        sendPacket(ceBluetoothMsg);
    }

    /**
     * Rewrites the raw bytes until ackRetryCount reaches codec.maxRetries, then drops the head
     * with onNakReceived and sends the next item; without a connection the queue is cleared.
     */
    private void sendPacket(byte[] bytes) {
        setSendState(0);
        if (callback.isConnected()) {
            if (ackRetryCount < codec.maxRetries) {
                ackRetryCount++;
                transport.write(bytes);
                setSendState(1);
                return;
            }
            DevData poll = poll();
            ackRetryCount = 0;
            callback.onNakReceived(poll);
            sendFrame(peek());
            return;
        }
        sendQueue.clear();
    }

    /**
     * Restarts the head item from frame 0. With maxRetries 3 the count goes 1, 2, 3 over three
     * restarts, and the fourth failure drops the item with onNakReceived and resets the count.
     * Without a connection the queue is cleared.
     */
    private void handleSendFailure() {
        DevData devData = null;
        setSendState(0);
        if (callback.isConnected()) {
            if (sendFailCount < codec.maxRetries) {
                sendFailCount++;
                devData = peek();
                if (devData == null) {
                    return;
                }
                devData.setCurrentIndex(0);
                sendFrame(devData);
            } else {
                sendFailCount = 0;
                callback.onNakReceived(poll());
                sendFrame(peek());
            }
        } else {
            sendQueue.clear();
        }
        Log.e("CE_blue", "数据发送失败  失败次数：" + sendFailCount);
    }

    //发送一包数据
    private void sendFrame(DevData devData) {
        if (devData != null) {
            setSendState(1);
            // Priority 10 keeps the item in flight at the queue head, so later peek() and poll()
            // calls reach it rather than a newer item.
            devData.setPriority(10);
            SendFrame encode = codec.encode(devData);
            this.lastSentData = encode.data;
            startTimeout();
            transport.writeFrame(encode.index, encode.data);
        }
    }

    /**
     * 设置当前的发送状态
     *
     * @param state
     */
    private synchronized void setSendState(int state) {
        this.sendState = state;
        Log.e("CE_blue", "蓝牙数据发送状态：" + sendState);
    }

    private void startTimeout() {
        this.handler.removeCallbacks(this.resendTask);
        this.handler.postDelayed(this.resendTask, 8000);
    }

    private void cancelTimeout() {
        this.handler.removeCallbacks(this.resendTask);
    }

    final class TimeoutTask implements Runnable {
        @Override
        public final void run() {
            // Handler callbacks run outside the synchronized methods, so each task takes the
            // sender's lock first.
            synchronized (DataSender.this) {
                handleSendFailure();
            }
        }
    }

    final class ResendTask implements Runnable {
        @Override
        public final void run() {
            // Rewrites lastSentData, the frame most recently encoded by sendFrame or
            // onWriteComplete.
            synchronized (DataSender.this) {
                sendPacket(lastSentData);
            }
        }
    }
}
