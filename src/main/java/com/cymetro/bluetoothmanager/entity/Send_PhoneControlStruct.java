/*
 * Command struct with type 2 and command 0x79 carrying a call state, given to ByteBuilder with
 * width 1. It overrides the base defaults so that it waits for no reply, uses IMMEDIATE priority
 * and reports a data length of 2.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.bluetoothmanager.transfer.Unit;
import com.cymetro.common.util.ByteBuilder;
import com.cymetro.common.util.LogUtils;

public class Send_PhoneControlStruct extends Send_BaseStruct {
    private int callState;

    public Send_PhoneControlStruct(int callState) {
        super((short) 2, (short) 0x79);
        this.callState = callState;
    }

    @Override
    public boolean needsResponse() {
        return false;
    }

    @Override
    public Unit.Priority getPriority() {
        return Unit.Priority.IMMEDIATE;
    }

    @Override
    public byte[] toBytes() {
        ByteBuilder bb = new ByteBuilder();
        bb.put(callState, 1);
        return bb.toBytes();
    }

    @Override
    public int getDataLength() {
        return 2;
    }

    @Override
    public String toString() {
        return "Send_PhoneControlStruct{" +
                "callState=" + LogUtils.nameOf(Send_PhoneControlStruct.class,callState) +
                '}';
    }
}
