/*
 * Scans a raw BLE scan record, a run of elements each made of a length byte, a type byte and data
 * bytes, and reports whether any manufacturer-specific element (type 0xff) carries a data byte
 * equal to 0x11. A null or empty record gives false.
 */
package com.sydatix.activity.ble;

import android.util.Log;

public class AdvertisementParser {
    public static boolean isTargetAdvertisement(byte[] advertisement) {
        if (advertisement != null && advertisement.length > 0) {
            int advDataType = -1;
            int advDataLength = -1;
            for (int i = 0; i < advertisement.length; i++) {
                byte data = advertisement[i];
                // advDataLength of -1 means the next byte is a length; after that it counts down
                // the bytes left in the element, and when it reaches zero both trackers go back to
                // -1 so the following byte is read as the next length.
                if (advDataLength == -1) {
                    advDataLength = data & 0xff;
                } else {
                    int remaining = advDataLength - 1;
                    if (advDataLength > 0) {
                        if (advDataType == -1) {
                            advDataType = data & 0xff;
                            if (advDataType == 0xff) {
                                // company specific data
                                Log.i("ss", "s");
                            }
                        } else if (advDataType == 0xff && data == 0x11) {
                            // Example: bytes 03 ff 11 match, as length 3, then type 0xff, then
                            // data 0x11. Any data byte of such an element matches, not only the
                            // first.
                            return true;
                        }
                        if (remaining == 0) {
                            // next element
                            advDataType = -1;
                            advDataLength = -1;
                            continue;
                        }
                    }
                    advDataLength = remaining;
                }
            }
        }
        return false;
    }
}
