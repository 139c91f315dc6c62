/*
 * Command struct with type 2 and command 0x7a whose payload is only the serial number, handed to
 * ByteBuilder with a width of 1; everything else comes from the base defaults.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteBuilder;

public class Send_MessageSerialNumberStruct extends Send_BaseStruct {
    private int serialNumber;

    public Send_MessageSerialNumberStruct(int serialNumber){
        super((short) 2, (short) 0x7a);
        this.serialNumber=serialNumber;
    }
    @Override
    public byte[] toBytes() {
        ByteBuilder bb = new ByteBuilder();
        bb.put(serialNumber, 1);
        return bb.toBytes();
    }

    @Override
    public String toString() {
        return "Send_MessageSerialNumberStruct{" +
                "serialNumber=" + serialNumber +
                '}';
    }
}
