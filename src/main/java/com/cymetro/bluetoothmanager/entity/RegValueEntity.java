package com.cymetro.bluetoothmanager.entity;

/**
 * Writes one register of the card chip: type 2, command 127, payload register then value. The
 * band answers through ACTION_NFC_REG_DATA.
 */
public class RegValueEntity extends Send_BaseStruct {
    private final byte register;
    private final byte value;

    public RegValueEntity(byte register, byte value) {
        super((short) 2, (short) 127);
        this.register = register;
        this.value = value;
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{register, value};
    }

    @Override
    public String toString() {
        return "RegValueEntity{register=" + register + ", value=" + value + '}';
    }
}
