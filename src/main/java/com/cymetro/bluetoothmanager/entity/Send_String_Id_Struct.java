/*
 * Encodes a numeric id string as a 4-byte integer, least significant byte first, followed by four
 * parameter bytes, for eight bytes in total. The original text is kept for getIdText.
 */
package com.cymetro.bluetoothmanager.entity;

public class Send_String_Id_Struct {

    String idText;
    byte[] idBytes = new byte[4];
    byte param1, param2, param3, param4;


    public Send_String_Id_Struct(String id, byte p1, byte p2, byte p3, byte p4) {
        this.idText = id;
        int idInt = 0;
        // Null, empty or non-numeric text leaves the id at 0, because the parse exception is
        // caught; "258" gives the bytes 02 01 00 00.
        if (id != null && id.length() > 0) {
            try {
                idInt = Integer.valueOf(id);
            } catch (Exception e) {
            }
        }
        idBytes[0] = (byte) (idInt & 0xff);
        idBytes[1] = (byte) (idInt >>> 8 & 0xff);
        idBytes[2] = (byte) (idInt >>> 16 & 0xff);
        idBytes[3] = (byte) (idInt >>> 24 & 0xff);
        param1 = p1;
        param2 = p2;
        param3 = p3;
        param4 = p4;
    }

    public String getIdText() {
        return idText;
    }

    public byte[] toBytes() {
        byte[] result = new byte[getSize()];
        System.arraycopy(idBytes, 0, result, 0, idBytes.length);
        result[idBytes.length] = param1;
        result[idBytes.length + 1] = param2;
        result[idBytes.length + 2] = param3;
        result[idBytes.length + 3] = param4;
        return result;
    }

    public static int getSize() {
        return 8;
    }
}
