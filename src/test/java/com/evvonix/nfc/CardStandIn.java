package com.evvonix.nfc;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a transit CPU card behind the phone's IsoDep (use with @Config(shadows=CardStandIn.class)).
 * It answers the APDUs a run sends: SELECT by name or file id, READ BINARY of a short file, GET BALANCE,
 * READ RECORD and the physical-number command C4FE; anything else gets 6D00 (6700 for an empty APDU).
 */
@Implements(IsoDep.class)
public class CardStandIn extends ShadowIsoDep {

    /** The card the next tapped tag stands for. */
    public static CardStandIn.Card card = new Card();
    public static final List<String> sent = new ArrayList<String>();

    public static class Card {
        public String physical = "1122334455667788" + "01020304";
        public final Map<String, String> apps = new HashMap<String, String>(); // name or file id -> select reply
        public final Map<String, String> files = new HashMap<String, String>(); // "app/sfi" -> contents
        public final Map<String, Integer> balance = new HashMap<String, Integer>(); // app -> fen
        public final Map<String, List<String>> records = new HashMap<String, List<String>>(); // "app/sfi"
        /** Replies, in order, to the empty APDUs the hidden read commands arrive as over IsoDep; a null
         * reply is the card leaving the field. Once used up, those APDUs get 6700 again. */
        public final LinkedList<String> hidden = new LinkedList<String>();
        String current = "";
    }

    public static Tag tag() {
        sent.clear();
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {3}, new Bundle[] {new Bundle()}, 0L);
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] apdu) throws IOException {
        if (apdu.length == 0 && !card.hidden.isEmpty()) {
            sent.add("");
            String reply = card.hidden.poll();
            if (reply == null) throw new TagLostException();
            return unhex(reply);
        }
        return unhex(answer(apdu));
    }

    /** The card's reply (hex, status word included) to one APDU. */
    public static String answer(byte[] a) {
        sent.add(hex(a));
        Card c = card;
        if (a.length == 0) return "6700";
        if (a.length < 4) return "6700";
        int cla = a[0] & 0xff, ins = a[1] & 0xff, p1 = a[2] & 0xff, p2 = a[3] & 0xff;
        if (ins == 0xfe && cla == 0xc4) return c.physical == null ? "6A81" : c.physical + "9000";
        if (cla == 0x00 && ins == 0xa4) {
            String name = hex(Arrays.copyOfRange(a, 5, 5 + (a[4] & 0xff)));
            String fci = c.apps.get(name);
            if (fci == null) return "6A82";
            c.current = name;
            return fci + "9000";
        }
        if (cla == 0x00 && ins == 0xb0 && (p1 & 0x80) != 0) {
            String data = c.files.get(c.current + "/" + (p1 & 0x1f));
            if (data == null) return "6A82";
            int off = p2 * 2, len = (a.length > 4 && a[4] != 0) ? (a[4] & 0xff) * 2 : data.length() - off;
            return data.substring(off, Math.min(data.length(), off + len)) + "9000";
        }
        if (cla == 0x80 && ins == 0x5c) {
            Integer fen = c.balance.get(c.current);
            return fen == null ? "6A82" : String.format("%08X", fen) + "9000";
        }
        if (cla == 0x00 && ins == 0xb2) {
            List<String> list = c.records.get(c.current + "/" + (p2 >> 3));
            if (list == null) return "6A82";
            return p1 >= 1 && p1 <= list.size() ? list.get(p1 - 1) + "9000" : "6A83";
        }
        return "6D00";
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xff));
        return sb.toString();
    }

    public static byte[] unhex(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < s.length(); i += 2) out.write(Integer.parseInt(s.substring(i, i + 2), 16));
        return out.toByteArray();
    }
}
