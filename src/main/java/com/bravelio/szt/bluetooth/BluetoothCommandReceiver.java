/*
 * Turns broadcasts into a result for the service's waiting transmit call. A send-status broadcast
 * either ends the wait or is ignored, and a data broadcast passes its bytes straight through.
 */
package com.bravelio.szt.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cymetro.bluetoothmanager.entity.Send_NfcCmdStruct;
import com.cymetro.common.util.AlarmTimeUtil;
import com.sydatix.util.DebugLog;

class BluetoothCommandReceiver extends BroadcastReceiver {

  final SZTBluetoothService service;

  BluetoothCommandReceiver(SZTBluetoothService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action.equals("ACTION_NCF_ZHT_CMD_K3")) {
      if (intent.getSerializableExtra("data") instanceof Send_NfcCmdStruct) {
        Send_NfcCmdStruct data = (Send_NfcCmdStruct) intent.getSerializableExtra("data");
        // A missing "arg" extra reads as 0, so it counts as failure.
        boolean success = intent.getIntExtra("arg", 0) == 1;
        DebugLog.pLaser("发送", "success: " + success, data);
        // Command 1 ends the wait on its status alone, with default data on success or null on
        // failure. For other commands a successful status is ignored so the wait goes on until the
        // data broadcast arrives.
        if (data.getCmd() == 1) {
          service.deliverResponse(success ? AlarmTimeUtil.DEFAULT_DATA : null);
        } else if (!success) {
          service.deliverResponse(null);
        }
      }
    } else if (action.equals("ACTION_RECV_NCF_ZHT_APK_K3")) {
      // A missing extra yields null, which the waiting transmit returns as failure.
      byte[] data = (byte[]) intent.getSerializableExtra("data");
      service.deliverResponse(data);
    }
  }

}
