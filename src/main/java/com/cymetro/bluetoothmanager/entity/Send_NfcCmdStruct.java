/*
 * Command struct with type 2 and command 0x7c that forwards a raw data array unchanged as its
 * payload. It expects no reply, reports a data length of 2, and builds its own parameter header in
 * encodeParams.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteBuilder;
import com.cymetro.common.util.LogUtils;

import java.util.Arrays;

public class Send_NfcCmdStruct extends Send_BaseStruct {

    public int getCmd() {
        return cmd;
    }

    private int cmd;
    private byte[] data;

    public Send_NfcCmdStruct(int cmd,byte[] data){
        super((short) 2, (short) 0x7c);
        this.cmd=cmd;
        this.data=data;
    }

    @Override
    public boolean needsResponse() {
        return false;
    }

    @Override
    public int getDataLength() {
        return 2;
    }

    @Override
    public byte[] toBytes() {
        return data;
    }

    @Override
    public byte[] encodeParams(int protocolId, int dataId, int checksum, int dataLength) {
        // The header order is cmd with width 1, then the supplied data length with width 2, then
        // the data id with width 2.
        ByteBuilder bb=new ByteBuilder();
        bb.put(cmd,1);
        bb.put(dataLength,2);
        bb.put(dataId,2);
        return bb.build();
    }

    @Override
    public String toString() {
        return "Send_NfcCmdStruct{" +
                "cmd=" + cmd +
                ", data=" + Arrays.toString(LogUtils.convertBytes(data)) +
                '}';
    }
}
