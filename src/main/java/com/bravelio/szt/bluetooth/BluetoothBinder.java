/*
 * Exposes the service's remote interface. Each call logs, then either asks the manager singleton
 * whether the proxy link is up, or wraps the bytes in a command struct with a fixed command code
 * and hands it to the service's blocking transmit.
 */
package com.bravelio.szt.bluetooth;

import android.os.RemoteException;

import bluetooth.ipc.BluetoothService;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.entity.Send_NfcCmdStruct;
import com.cymetro.common.util.AlarmTimeUtil;
import com.sydatix.util.DebugLog;

import java.util.Arrays;

class BluetoothBinder extends BluetoothService.Stub {

  /**
   * Owner of the blocking transmit path; every command call goes through it.
   */
  final SZTBluetoothService service;

  BluetoothBinder(SZTBluetoothService service) {
    this.service = service;
  }

  /**
   * 是否已连接蓝牙
   *
   * @return 是否
   * @throws RemoteException
   */
  @Override
  public boolean isConnected() throws RemoteException {
    DebugLog.pLaser();
    return BleManager3.getInstance().isProxyConnected();
  }

  /**
   * 发送指令到NFC贴
   *
   * @param data 要发送的指令
   * @return 要返回的数据，为null时表示失败
   * @throws RemoteException
   */
  @Override
  public byte[] sendCommand(byte[] data) throws RemoteException {
    DebugLog.pLaser(Arrays.toString(data));
    // Code 0 here versus 2 in exchangeData. Both block for up to 60 seconds and return null when
    // the link is down, the wait times out, the thread is interrupted or the reply itself is null.
    return service.transmit(new Send_NfcCmdStruct(0, data));
  }

  /**
   * 与NFC贴交换数据
   *
   * @param data 要发送的指令
   * @return 要返回的数据，为null时表示失败
   * @throws RemoteException
   */
  @Override
  public byte[] exchangeData(byte[] data) throws RemoteException {
    DebugLog.pLaser(Arrays.toString(data));
    return service.transmit(new Send_NfcCmdStruct(2, data));
  }

  /**
   * 断开NFC贴
   *
   * @throws RemoteException
   */
  @Override
  public void disconnect() throws RemoteException {
    DebugLog.pLaser();
    // Blocks like the other calls, but the reply bytes are dropped, so the caller gets no result.
    service.transmit(new Send_NfcCmdStruct(1, AlarmTimeUtil.DEFAULT_DATA));
  }

}
