/*
 * A minimal SNTP client that sends one request over UDP port 123 to a server and derives the
 * server's time from the reply. A successful sync stores the corrected time together with the
 * elapsedRealtime at that moment. getCurrentTime then adds the monotonic time elapsed since the
 * sync. Before any successful sync, both stored values are zero, so getCurrentTime returns
 * elapsedRealtime itself.
 */
package com.cymetro.common.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClient {
    /**
     * syncWithDefaultServer uses only the first entry; the rest are there for callers that pass a
     * server explicitly.
     */
    public static final String[] SERVERS = {
        "clock.cuhk.edu.hk",
        "pool.ntp.org",
        "0.pool.ntp.org",
        "0.cn.pool.ntp.org",
        "0.asia.pool.ntp.org",
        "2.asia.pool.ntp.org",
        "0.us.pool.ntp.org"
    };

    /**
     * Server-corrected time in Unix milliseconds at the moment the reply arrived.
     */
    private long ntpTime;
    /**
     * elapsedRealtime taken when the reply arrived; it pairs with ntpTime.
     */
    private long syncElapsed;
    /**
     * Round-trip time minus the server's own processing time, in milliseconds.
     */
    private long elapsedOffset;

    public long getCurrentTime(){
        return getNtpTime() + SystemClock.elapsedRealtime() - getSyncElapsed();
    }
    public boolean syncWithDefaultServer(){
        return syncWithServer(SERVERS[0], 30 * 1000);
    }

    private static NtpClient instance;
    public static NtpClient getInstance(){
        if(instance == null)instance = new NtpClient();
        return instance;
    }

    /**
     * Any exception, including a receive timeout, returns false and leaves the stored fields
     * unchanged.
     */
    public boolean syncWithServer(String server, int timeoutMillis) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutMillis);
            InetAddress address = InetAddress.getByName(server);

            // 48 bytes is the fixed SNTP header; the reply is read back into the same buffer.
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            // version 3, client mode
            buffer[0] = 3 << 3 | 3;

            long beginWallTime = System.currentTimeMillis();
            long beginElapsedTime = SystemClock.elapsedRealtime();

            // Writes the client send time into the transmit field at offset 40. The server echoes
            // it back as the originate field at offset 24.
            writeTimestamp(buffer, 40, beginWallTime);
            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            long endElapsedTime = SystemClock.elapsedRealtime();
            // The end wall time comes from the monotonic clock, so a wall-clock change during the
            // exchange does not distort it.
            long endWallTime = beginWallTime + (endElapsedTime - beginElapsedTime);

            long originTimestamp = readTimeMillis(buffer, 24);
            long receiveTimestamp = readTimeMillis(buffer, 32);
            long transmitTimestamp = readTimeMillis(buffer, 40);

            // Offset is the average of the two one-way differences. Example: origin 1000, receive
            // 1600, transmit 1610 and end 1020 give (600 + 590) / 2 = 595.
            long clockOffset = ((receiveTimestamp - originTimestamp) + (transmitTimestamp - endWallTime)) / 2;
            ntpTime = endWallTime + clockOffset;
            syncElapsed = endElapsedTime;
            // Example: a 40 ms round trip with the server taking 10 ms between receive and
            // transmit gives 30.
            elapsedOffset = (endElapsedTime-beginElapsedTime)-(transmitTimestamp-receiveTimestamp);

        } catch (Exception e) {
            return false;
        } finally {
            if(socket != null)socket.close();
        }
        return true;
    }

    public long getNtpTime() {
        return ntpTime;
    }

    public long getSyncElapsed() {
        return syncElapsed;
    }

    // Reads a 32-bit unsigned big-endian value.
    private long readTimestamp(byte[] time, int offset) {
        // Each byte is raised to 0..255 before shifting, so sign extension does not corrupt the
        // high bits.
        byte b = time[offset];
        int highOrder =  b < 0 ? b + 0x100 : b;
        b = time[offset + 1];
        int секунда = b < 0 ? b + 0x100 : b;
        b = time[offset + 2];
        int third = b < 0 ? b + 0x100 : b;
        b = time[offset + 3];
        int fourthOrder = b < 0 ? b + 0x100 : b;

// Java doesn't have unsigned types, so we get funky.
        long cs = highOrder;
        cs = cs << 24;
        cs += ((long) секунда << 16);
        cs += ((long) third << 8);
        cs += fourthOrder;
        return cs;
    }

    // Converts an NTP timestamp (seconds.fraction since 1900-01-01) to Unix milliseconds.
    private long readTimeMillis(byte[] buffer, int offset) {
        // 2208988800L: seconds between 1900-01-01 and 1970-01-01
        long seconds = readTimestamp(buffer, offset) - 2208988800L;
        long fraction = readTimestamp(buffer, offset + 4);
        // The 32-bit fraction counts units of 1/2^32 second, so 0x80000000 becomes 500 ms.
        return seconds * 1000 + fraction * 1000 / 0x100000000L;
    }
    private void writeTimestamp(byte[] bs, int offset, long timeMillis) {
        // Splits the milliseconds into whole seconds and a remainder. The seconds are shifted to
        // the NTP epoch and written big-endian.
        long seconds = timeMillis / 1000;
        int index = offset;
        long ntpSeconds = seconds + 2208988800L;
        bs[index++] = (byte) (ntpSeconds >> 24);
        bs[index++] = (byte) (ntpSeconds >> 16);
        bs[index++] = (byte) (ntpSeconds >> 8);
        bs[index++] = (byte) (ntpSeconds >> 0);

        // Scales the millisecond remainder to 1/2^32 units; 500 ms gives 0x80000000. Only its top
        // three bytes are written.
        long fraction = 0x100000000L * (timeMillis - seconds * 1000) / 1000;
        bs[index++] = (byte) (fraction >> 24);
        bs[index++] = (byte) (fraction >> 16);
        bs[index++] = (byte) (fraction >> 8);

// Set random "sub-second" fraction.

        bs[index++] = (byte) (Math.random() *  255.0);
    }

}
