/*
 * Abstract base for outgoing command structs that stores the type and command codes fixed by each
 * subclass constructor. It supplies defaults that subclasses override: a reply is expected, there
 * is no tag, priority is normal, data length is -1, the result is passed back unchanged and no
 * parameters are encoded.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.bluetoothmanager.transfer.Unit;

import java.io.Serializable;

public abstract class Send_BaseStruct implements ByteSerializable, Serializable {

    private short type;
    private short command;

    public Send_BaseStruct(short type, short command) {
        this.type = type;
        this.command = command;
    }

    public boolean needsResponse() {
        return true;
    }

    /** The task tag; none unless a struct sets one. */
    public String getTag() {
        return null;
    }

    public Unit.Priority getPriority() {
        return Unit.Priority.NORMAL;
    }

    public int getDataLength() {
        return -1;
    }

    public short getType() {
        return type;
    }

    public short getCommand() {
        return command;
    }


    public int resolveResult(int protocolId, int callback, int result, int dataLength) {
        return result;
    }

    public byte[] encodeParams(int protocolId, int dataId, int checksum, int dataLength) {
        return null;
    }
}
