/*
 * Holds one block of payload bytes, in either direction. To send, getChildren turns the block into
 * a head packet and then 16-byte data packets; the header carries item count, item size, CRC, tag
 * and a type-specific argument area. The head is kept so isAckOf can recognise the block's last
 * packet. To receive, accept takes the head packet, then appendPayload grows the payload up to the
 * header's declared length, and isComplete checks the length and CRC. The subType and dataType
 * codes choose both the argument layout and the item size.
 */
package com.cymetro.bluetoothmanager.transfer;

import android.util.Log;

import com.cymetro.bluetoothmanager.entity.BindInfo;
import com.cymetro.bluetoothmanager.entity.GoalConfig;
import com.cymetro.bluetoothmanager.entity.IncomingCall;
import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Bt_NeedPair_T_K3;
import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Alarm_Info_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Free_Remind_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Hand_Config_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Time_Sync_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_User_Info_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_Watch_Face_And_Notification_Set_K3;
import com.cymetro.bluetoothmanager.entity.Send_Weather_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_contacts;
import com.cymetro.bluetoothmanager.entity.Send_Current_Time_Struct;
import com.cymetro.bluetoothmanager.entity.Send_String_Id_Struct;
import com.cymetro.bluetoothmanager.entity.Send_Quad_Params_Struct;
import com.cymetro.bluetoothmanager.entity.SendEventInfo;
import com.cymetro.bluetoothmanager.entity.SendUserInfo;
import com.cymetro.bluetoothmanager.entity.SmsInfo;
import com.cymetro.common.util.AlarmTimeUtil;
import com.cymetro.common.util.CrcUtil;

import java.util.ArrayList;
import java.util.List;

public class DataBlock extends Unit {


    /**
     * Head packet of the block: set by getChildren when sending and by accept when receiving, and
     * read by isComplete and isAckOf.
     */
    private Packet2 headPacket = null;

    public DataBlock() {
    }

    public DataBlock(short cmdType, short dataType, byte[] payload) {
        super(cmdType, dataType, payload);
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof DataBlock) {
            DataBlock other = (DataBlock) obj;
            // Blocks are equal when dataType, cmdType and index match, so two blocks of one task
            // differ only by index.
            if (dataType != other.dataType || cmdType != other.cmdType || index != other.index) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public List<Unit> getChildren() {
        int count = 1;
        List<Unit> rv = new ArrayList<>();
        // Example: a 40-byte payload gives sp = 3 data packets of 16 bytes; the last holds 8
        // payload bytes and 8 zero bytes.
        int n = payload != null ? payload.length : 0;
        int sp = blockCount(n, 16);
        int sn = sp + 1;

        byte[] location = null;
        // The argument area is 12 bytes for subType 4 and 8 bytes otherwise; bytes not set below
        // stay 0.
        if (getSubType() == 4) {
            location = new byte[12];
        } else {
            location = new byte[8];
        }

        if (getSubType() == 1) {
            if (dataType == 112) {
                // The extras value must be present, because unboxing a missing key throws.
                location[0] = (byte) ((boolean) extras.get("enable") ? 1 : 0);
            }
        } else if (getSubType() == 3) {
            if (dataType == 102 && cmdType == 2) {
                // Copies the first 4 bytes of the "enable" extra, which must be a byte array of at
                // least 4 bytes.
                System.arraycopy(extras.get("enable"), 0, location, 0, 4);
            }
        } else if (getSubType() == 4) {   // K3
            if (dataType == 110) {
                location[0] = (byte) ((boolean) extras.get("enable") ? 1 : 0);
            } else if (dataType == 112) {
                location[0] = (byte) ((int) extras.get("devtype"));
            } else if (dataType == 113) {
                // Counts are written as two bytes, low byte first: all = 300 gives 44, 1. Values
                // of 65536 or more lose their upper bits in the byte cast.
                int all = (int) extras.get("all");
                location[0] = (byte) (all % 256);
                location[1] = (byte) (all / 256);
                int index = (int) extras.get("index");
                location[2] = (byte) (index % 256);
                location[3] = (byte) (index / 256);
            } else if (dataType == 120) {
                int all = (int) extras.get("all");
                int index = (int) extras.get("index");
                // Layout: a 2-byte crc at offset 0, a 4-byte all at offset 2 and a 4-byte index at
                // offset 6, in AlarmTimeUtil's byte order.
                System.arraycopy(AlarmTimeUtil.toShortBytes((int) extras.get("crc")), 0, location, 0, 2);
                System.arraycopy(AlarmTimeUtil.toIntBytes(all), 0, location, 2, 4);
                System.arraycopy(AlarmTimeUtil.toIntBytes(index), 0, location, 6, 4);

            } else if (dataType == 123) {
                location[0] = (byte) ((int) extras.get("type"));
                int all = (int) extras.get("allSize");
                location[1] = (byte) (all % 256);
                location[2] = (byte) (all / 256);
                // Byte offset of this block within the whole task, matching DataTask's 240-byte
                // split: index 2 gives 480, written as 224, 1.
                int offset = this.index * 240;
                Log.e("liu", "order=" + this.index);
                location[3] = (byte) (offset % 256);
                location[4] = (byte) (offset / 256);
            }
        }

        // i is the size of one item and ip the number of items in the payload; with no known item
        // size, both are 0.
        int i = dataItemSize();
        int ip = i > 0 ? blockCount(n, i) : 0;
        // For the subType 4 data types below, the whole payload is one item and count stays 1;
        // every other type uses the item count.
        if (getSubType() == 4) {
            if (dataType == 107) {
                i = n; //只发一个包
            } else if (dataType == 106) {
                i = n; //只发一个包
            } else if (dataType == 111) {
                i = n; //只发一个包
            } else if (dataType == 120) {
                i = n; //只发一个包
            } else if (dataType == 123) {
                i = n; //只发一个包
            } else if (dataType == 125) {
                i = n; //只发一个包
            } else {
                count = ip;
            }
        } else {
            count = ip;
        }

        Object _o = extras.get("__argv");
        // Values set by DataTask from its parameters replace the argument area and the item size,
        // and the item count is recomputed from the new size.
        if (_o != null) {
            location = (byte[]) _o;
        }
        _o = extras.get("__data_item_size");
        if (_o != null) {
            i = (int) _o;
            count = i > 0 ? blockCount(n, i) : 0;
        }
        int crc = 0;
        // An empty block carries CRC 0.
        if (n > 0) {
            crc = CrcUtil.calculateCrc(payload);
        }

        // Header fields, in order: subType, item count, item size, CRC, tag and argument area.
        Packet2.PacketHeader header = new Packet2.PacketHeader(getSubType(), (short) count, (short) i, (short) crc, tag, location);
        Packet2 packet = new Packet2(getSubType(), cmdType, dataType, (short) sp, 0, header);
        rv.add(packet);
        // Kept so isAckOf can match the last data packet when the link reports it sent.
        this.headPacket = packet;
        int l = n;
        int ii = 0;
        // Each data packet is 16 bytes, with the last one zero-padded; the fifth argument counts
        // 1, 2, ... for data packets and is 0 for the head.
        while (l > 0) {
            int size = Math.min(16, l);
            l -= size;
            byte[] payload_i = new byte[16];
            System.arraycopy(payload, ii * 16, payload_i, 0, size);
            packet = new Packet2(subType, cmdType, dataType, (short) sp, ii + 1, payload_i);
            rv.add(packet);
            ii++;
        }

        return rv;
    }

    /**
     * Ceiling division: blockCount(40, 16) = 3, blockCount(32, 16) = 2 and blockCount(0, 16) = 0.
     * length must not be 0, so callers check it first.
     */
    public static int blockCount(int n, int length) {
        int size = n / length;
        if (n % length > 0) {
            size++;
        }
        return size;
    }

    /**
     * 一包数据最大的容量
     */
    private int dataItemSize() {
        // Returns 0 for any subType and dataType pair not listed, which getChildren turns into an
        // item count of 0.
        int i = 0;
        if (subType == 1) {

            switch (dataType) {
                case 102:
                    i = Send_String_Id_Struct.getSize();
                    break;
                case 103:
                    i = Send_Hand_Config_Struct.getSize();
                    break;
                case 104:
                    i = Send_Current_Time_Struct.getSize();
                    break;
                case 105:
                    i = Send_Alarm_Info_Struct.getSize();
                    break;
                case 106:
                    i = BindInfo.getLength();
                    break;
                case 107:
                    i = IncomingCall.getSize();
                    break;
                case 108:
                    i = Send_Free_Remind_Struct.getSize();
                    break;
                case 110:
                    i = GoalConfig.getSize();
                    break;
            }
        } else if (subType == 3) {
            switch (dataType) {
                case 102:
                    i = Send_Quad_Params_Struct.getSize();
                    break;
                case 103:
                    i = Send_Current_Time_Struct.getSize();
                    break;
                case 104:
                    i = SendUserInfo.getLength();
                    break;
            }
        } else if (subType == 4) {
            switch (dataType) {
                case 102:
                    i = Send_User_Info_Struct_K3.getSize();
                    break;
                case 103:
                    i = Send_Dev_Setting_Struct_K3.getSize();
                    break;
                case 104:
                    i = Send_Time_Sync_Struct_K3.getSize();
                    break;
                case 105:
                    i = Send_Weather_Struct_K3.getSize();
                    break;
                case 106:
                    i = Send_Alarm_Info_Struct_K3.getSize();
                    break;
                case 107:
                    i = SmsInfo.getSize();
                    break;
                case 108:
                    i = Send_Bt_NeedPair_T_K3.getSize();
                    break;
                case 113:
                    i = Send_contacts.getSize();
                    break;
                case 114:
                    i = SendEventInfo.getSize();
                    break;
                case 118:
                    i = Send_Watch_Face_And_Notification_Set_K3.getDataSize();
                    break;
                case 119:
                    // An item size of 1 makes the item count equal to the payload length.
                    i = 1;
                    break;
            }
        }
        return i;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }


    /**
     * Returns true when the block is complete: at once for a head whose high flag is 0, otherwise
     * when a data packet brings the payload to its declared length.
     */
    public boolean accept(Unit packet) {
        Packet2 p = (Packet2) packet;
        boolean rv = false;
        if (p.getFlagLow() == 0) {
            if (p.getFlagHigh() == 0) {
                rv = true;
            }
            // The head packet sets the block's types and tag; a later head replaces them and keeps
            // any payload already collected.
            headPacket = p;
            dataType = headPacket.getDataType();
            cmdType = headPacket.getCmdType();
            this.subType = headPacket.getSubType();
            this.tag = headPacket.getTag();
        } else {
            rv = appendPayload(p.getPayload());
        }

        return rv;
    }

    private boolean appendPayload(byte[] pl) {
        boolean rv = true;
        if ((headPacket != null) &&
                pl.length > 0) {
            // product is the declared payload length, and bytes past it, such as the sender's zero
            // padding, are dropped. Example: with product 40 and 32 bytes held, a 16-byte packet
            // adds only 8 and returns true.
            int product = headPacket.getHeader().getProduct();
            int i = product - payload.length;
            // When the payload is already full, a further packet changes nothing and still reports
            // complete.
            if (i > 0) {
                int size = Math.min(i, pl.length);
                byte[] bs = new byte[payload.length + size];
                System.arraycopy(payload, 0, bs, 0, payload.length);
                System.arraycopy(pl, 0, bs, payload.length, size);
                payload = bs;
                i = product - payload.length;
                if (i > 0) {
                    rv = false;
                }
            }
        } else {
            // Data that arrives before any head packet, or an empty packet, is discarded and
            // reports incomplete.
            rv = false;
        }
        return rv;
    }

    public boolean isComplete() {
        boolean rv = true;
        if (headPacket != null) {
            // A head with no data packets counts as complete without a CRC check; otherwise the
            // length must match and the header's sequence field must equal the payload CRC.
            if (headPacket.getFlagHigh() != 0) {
                if (headPacket.getHeader().getProduct() == payload.length) {
                    rv = headPacket.getHeader().getSequence() == CrcUtil.calculateCrc(payload);
                } else {
                    rv = false;
                }
            }
        } else {
            rv = false;
        }

        return rv;
    }

    public boolean isAckOf(Unit packet) {
        Packet2 p = (Packet2) packet;
        // The head's high flag holds the number of data packets, so this is true for the packet
        // numbered with that count, the block's last packet; for an empty block it is the head
        // itself.
        return headPacket != null && headPacket.getFlagHigh() == p.getFlagLow();
    }

    public synchronized Packet2 getPacket() {
        return headPacket;
    }
}
