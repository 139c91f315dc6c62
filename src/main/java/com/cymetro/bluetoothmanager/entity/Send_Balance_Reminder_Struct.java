package com.cymetro.bluetoothmanager.entity;

/**
 * The transit-card balance reminder for the K3: type 2, command 126, payload the bytes of a
 * {@link BalanceInfo} (two times, each hour, minute, on/off, then the amount). The band answers
 * through ACTION_BALANCE_REMINDER.
 */
public class Send_Balance_Reminder_Struct extends Send_BaseStruct {
    private final byte[] payload;

    public Send_Balance_Reminder_Struct(BalanceInfo info) {
        super((short) 2, (short) 126);
        this.payload = info.getBytes();
    }

    @Override
    public byte[] toBytes() {
        return payload;
    }
}
