/*
 * Runnable for BleManager that, in this order, submits a connect request, submits a time sync
 * built from a new Send_Current_Time_Struct, and turns the gs data flag on through the command
 * sender.
 */
package com.cymetro.bluetoothmanager.manager;

import android.util.Log;

import com.cymetro.bluetoothmanager.entity.Send_Current_Time_Struct;

class FirstBindTask implements Runnable {
    final BleManager manager;

    FirstBindTask(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.getCommandSender().sendConnectRequest();
        manager.getCommandSender().sendTimeSync(new Send_Current_Time_Struct());
        manager.getCommandSender().setGsDataEnabled(true);
        Log.d("rd62", "首次绑定需要发送前台指令");
    }
}
