/*
 * Bound service that runs one request/response exchange over the Bluetooth proxy at a time.
 * transmit holds a lock for the whole exchange, publishes a one-shot latch, sends the struct and
 * waits up to 60 seconds for deliverResponse to store a reply and release the latch. Replies come
 * from the receiver registered in onCreate or from the event callback, and both apply the same
 * rules. The latch and reply slot sit under a second, briefly held lock so the reply path never
 * waits on the long-held transmit lock.
 */
package com.bravelio.szt.bluetooth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.entity.Send_NfcCmdStruct;
import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.util.AlarmTimeUtil;
import com.cymetro.common.util.ByteUtil;
import com.sydatix.util.DebugLog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SZTBluetoothService extends Service {

  /**
   * Keeps exchanges one at a time; a second caller waits for the whole previous exchange, up to
   * its 60-second timeout.
   */
  private final Object transmitLock = new Object();
  /**
   * Guards responseLatch and responseData together so a reply and its latch are read as a pair.
   */
  private final Object latchLock = new Object();
  private CountDownLatch responseLatch;
  private byte[] responseData;
  private BroadcastReceiver commandReceiver = new BluetoothCommandReceiver(this);
  private final IBinder binder = new BluetoothBinder(this);

  /**
   * Event-bus counterpart of the command receiver with the same rules: 322 is handled like the
   * send-status broadcast and 325 like the data broadcast.
   */
  public void onEventBackgroundThread(EventMessage message) {
    switch (message.what) {
      // 发送结果
      case 322:
        Send_NfcCmdStruct cmdStruct = (Send_NfcCmdStruct) message.obj;
        boolean success = message.arg2 == 1;
        DebugLog.pLaser("发送", "success: " + success, cmdStruct);
        if (cmdStruct.getCmd() == 1) {
          deliverResponse(success ? AlarmTimeUtil.DEFAULT_DATA : null);
        } else if (!success) {
          deliverResponse(null);
        }
        break;

      // 接收数据
      case 325:
        DebugLog.pLaser("接收", message.obj);
        if (message.obj == null) {
          DebugLog.pLaser("接收数据错误");
        }
        // A null payload is still delivered, so the waiting call returns null at once instead of
        // timing out.
        deliverResponse((byte[]) message.obj);
    }
  }

  /**
   * Stores the reply even when nobody waits, but only a caller holding a latch ever reads it.
   */
  void deliverResponse(byte[] data) {
    CountDownLatch latch;
    synchronized (latchLock) {
      responseData = data;
      latch = responseLatch;
    }
    // Counted down outside latchLock. A second delivery cannot count a released latch further, but
    // it does replace responseData if transmit has not read it yet.
    if (latch != null) {
      latch.countDown();
    } else {
      DebugLog.pLaser("latch为null");
    }
  }

  byte[] transmit(Send_BaseStruct baseStruct) {
    byte[] ret = null;
    synchronized (transmitLock) {
      DebugLog.pLaser(">>>>>透传", baseStruct);
      if (BleManager3.getInstance().isProxyConnected()) {
        try {
          CountDownLatch latch = new CountDownLatch(1);
          synchronized (latchLock) {
            responseLatch = latch;
          }
          // Sent once the latch is published, so a quick reply finds it.
          BleManager3.getInstance().getSender().sendStruct(baseStruct);
          // 等待
          final boolean isSuccess = latch.await(60 * 1000, TimeUnit.MILLISECONDS);
          // Clearing the latch under the lock makes later deliveries only log, so they release
          // nothing.
          synchronized (latchLock) {
            // 重置成null
            responseLatch = null;
            if (isSuccess) {
              ret = responseData;
            }
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else {
        DebugLog.pLaser("蓝牙未连接");
      }
      // Logs bytes as unsigned values.
      DebugLog.pLaser("<<<<<透传", ret != null ? Arrays.toString(ByteUtil.toUnsigned(ret)) : "null");
    }
    return ret;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    IntentFilter filter = new IntentFilter();
    filter.addAction("ACTION_NCF_ZHT_CMD_K3");
    filter.addAction("ACTION_RECV_NCF_ZHT_APK_K3");
    // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from sending these actions;
    // before it, the app's own signature permission does.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(commandReceiver, filter, RECEIVER_NOT_EXPORTED);
    } else {
      // Before API 33, only senders holding this permission can reach the receiver.
      registerReceiver(commandReceiver, filter, "com.sydatix.permission.BLUETOOTH_REPLY", null);
    }
    DebugLog.pLaser();
  }

  @Override
  public IBinder onBind(Intent intent) {
    DebugLog.pLaser();
    return binder;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    DebugLog.pLaser();
    return super.onUnbind(intent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate.
    unregisterReceiver(commandReceiver);
    DebugLog.pLaser();
  }

}
