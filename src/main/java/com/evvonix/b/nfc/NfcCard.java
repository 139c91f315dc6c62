/*
 * Wraps an Android IsoDep connection to a contactless card, sending command byte arrays and
 * turning the replies into hex text or the cardinfo parser objects. A caller builds it from a Tag,
 * calls connect before any read, and calls disconnect when done; the public connected flag follows
 * those two calls. Most reads go through transceive, which throws NfcException unless the reply
 * ends with status word 90 00. queryStatus turns that exception into a null result, and
 * readRecords calls IsoDep directly so it can inspect the status word itself.
 */
package com.evvonix.b.nfc;

import android.annotation.SuppressLint;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import com.evvonix.b.cardinfo.CardStatusInfo;
import com.evvonix.b.cardinfo.PbocInfo;
import com.evvonix.b.cardinfo.PublicInfo;
import com.evvonix.b.hexutil.HexUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class NfcCard {

    private Tag tag;
    private IsoDep isoDep;
    public boolean connected = false;

    @SuppressLint("NewApi")
    public NfcCard(Tag tag) {
        Log.i("NFC", "" + tag);
        this.tag = tag;
        this.isoDep = IsoDep.get(tag);
        // The timeout is in milliseconds and applies to each transceive, so a reply slower than 80
        // ms surfaces as an IOException; a tag without IsoDep makes IsoDep.get return null and
        // this call throw NullPointerException.
        this.isoDep.setTimeout(80);
    }

    public IsoDep getIsoDep() {
        return isoDep;
    }

    @SuppressLint("NewApi")
    public void connect() throws IOException {
        isoDep.connect();
        // Set only after connect returns, so a failed connect leaves connected false.
        connected = true;
    }

    @SuppressLint("NewApi")
    public void disconnect() {
        // A failing close is ignored and leaves connected true.
        try {
            isoDep.close();
            connected = false;
        } catch (IOException ex) {
        }
    }

    public byte[] transceive(byte[] data) throws IOException, NfcException {
        byte[] ret = isoDep.transceive(data);
        // Callers only ever get replies that passed the status check, and those replies still
        // include the two status bytes at the end.
        checkStatusWord(ret);
        return ret;
    }

    public PublicInfo readPublicInfo() throws IOException, NfcException {
        String hex = HexUtil.bytesToHex(readPublicInfoBytes());
        // The hex passed on still ends with the status word, but parse reads only its leading
        // fixed offsets.
        return PublicInfo.parse(hex);
    }

    public byte[] readPublicInfoBytes() throws IOException, NfcException {
        String readFileCommand = "";
        byte[] data = HexUtil.hexToBytes(readFileCommand);
        byte[] ret = transceive(data);
        return ret;
    }

    public byte[] selectApplication(byte... appId) throws IOException, NfcException {
        ByteBuffer buffer = ByteBuffer.allocate(5 + appId.length);
        // Builds an ISO 7816 SELECT by name: CLA 00, INS A4, P1 04, P2 00, then Lc as one byte
        // holding the id length, then the id bytes.
        buffer.put((byte) 0x00).put((byte) 0xa4).put((byte) 0x04).put((byte) 0x00).put((byte) appId.length)
                .put(appId);
        byte[] ret = transceive(buffer.array());
        return ret;
    }

    public byte[] queryStatus() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(5);
        buffer.put((byte) 0xc4).put((byte) 0xfe).put((byte) 0x00).put((byte) 0x00).put((byte) 0x00);
        byte[] ret;
        try {
            ret = transceive(buffer.array());
        } catch (NfcException ex) {
            Log.i("NFC", "" + ex.getMessage());
            // A reply without 90 00 is logged and returned as null, while an IOException still
            // propagates to the caller.
            ret = null;
        }
        return ret;
    }

    public byte[] readResponseData() throws NfcException, IOException {
        byte[] response = transceive(HexUtil.hexStringToBytes(""));
        // Strips the two trailing status bytes; transceive has already ensured the reply has at
        // least two, so the length here is never negative.
        byte[] ret = new byte[response.length - 2];
        System.arraycopy(response, 0, ret, 0, ret.length);
        return ret;
    }
    public String readResponseHex() throws NfcException, IOException {
        return HexUtil.bytesToHex(readResponseData());
    }

    // Accepts only responses that end with status word 9000
    private void checkStatusWord(byte[] data) throws NfcException {
        // A null reply gives the message "null", because bytesToHex returns null and it is
        // concatenated to a string.
        if (data == null || data.length < 2) {
            throw new NfcException("" + HexUtil.bytesToHex(data));
        }
        // Java bytes are signed, so 0x90 is cast to byte; an uncast 0x90 is int 144 and would
        // never equal the byte value -112.
        if (data[data.length - 2] != (byte) 0x90 || data[data.length - 1] != (byte) 0x00) {
            throw new NfcException("" + HexUtil.bytesToHex(data));
        }
    }

    public CardStatusInfo readCardStatusInfo() throws IOException, NfcException {
        String hex = HexUtil.bytesToHex(readCardStatusBytes());
        return CardStatusInfo.parse(hex);
    }
    public byte[] readCardStatusBytes() throws IOException, NfcException {
        String appId = "";
        HexUtil.hexToBytes(appId);
        appId = "";
        byte[] ret = transceive(HexUtil.hexToBytes(appId));
        return ret;
    }


    public PbocInfo readPbocInfo() throws IOException, NfcException {
        String hex = HexUtil.bytesToHex(readPbocBytes());
        return PbocInfo.parse(hex);
    }

    public byte[] readPbocBytes() throws IOException, NfcException {
        byte[] ret = transceive(HexUtil.hexToBytes(""));
        return ret;
    }

    // Reads up to ten records; status 6A83 means there are no more records
    public List<String> readRecords() throws IOException, NfcException {
        List<String> list = new ArrayList<String>();
        // Runs at most ten times and stops early when the reply ends with 6A 83; any other status
        // is logged and kept as hex with its status word included.
        for (int i = 1; i < 11; i++) {
            String hex = "" + HexUtil.bytesToHex(new byte[] {  }) + "";
            byte[] ret = isoDep.transceive(HexUtil.hexToBytes(hex));
            // Status bytes go through hex text back to int so they compare as 0-255, e.g. byte
            // 0x6A becomes 106; a reply shorter than two bytes throws
            // ArrayIndexOutOfBoundsException.
            int sw1 = Integer.parseInt(HexUtil.byteToHex(ret[ret.length - 2]),16);
            int sw2 = Integer.parseInt(HexUtil.byteToHex(ret[ret.length-1]),16);
            if (sw1 == 0x6a && sw2 == 0x83) break;
            String res = HexUtil.bytesToHex(ret);
            Log.i("NFC", "" + res);
            list.add(res);
        }
        return list;
    }

}
