/*
 * Sends the owner's smsData through the BleManager3 sender, labelled by contact name or by the raw
 * number when no name is found. smsData must already hold [time, number, body], with a numeric
 * time for Long.parseLong.
 */
package com.cymetro.bluetoothmanager;

import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.util.ContactNameUtil;

class SmsSendTask implements Runnable {
    final BluetoothManager2 owner;

    @Override
    public void run() {
        //只用来显示名字
        String name = ContactNameUtil.getContactName(BluetoothManager2.application, this.owner.smsData[1]);
        if ((name == null) || (name.trim().equals(""))) {
            name = this.owner.smsData[1];
        }
        if ((name != null) && (this.owner.smsData[2] != null)) {
            BleManager3.getInstance().getSender().sendSms(Long.parseLong(this.owner.smsData[0]), name, this.owner.smsData[2], (byte) 0x02);
        }
    }

    SmsSendTask(BluetoothManager2 owner) {
        this.owner = owner;
    }
}
