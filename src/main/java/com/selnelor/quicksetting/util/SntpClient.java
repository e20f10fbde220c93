/*
 * Asks an NTP server for the time with one 48-byte client packet and turns the reply into
 * milliseconds since 1970. requestTime builds the request, times the round trip on the monotonic
 * elapsedRealtime clock, validates the reply, and stores the corrected time in mNtpTime for
 * getNtpTime. The helpers convert between Java milliseconds and NTP's 32.32 fixed-point seconds
 * since 1900. getNtpTime returns 0 before any success and keeps the last good value after a
 * failure.
 */
package com.selnelor.quicksetting.util;

import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple SNTP client (RFC 4330) over UDP port 123.
 */
public class SntpClient {
    private static final String TAG = "SntpClient";
    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_MODE_BROADCAST = 5;
    private static final int NTP_VERSION = 3;
    /**
     * Byte offsets of three 8-byte timestamps in the reply: the client's transmit time echoed
     * back, the server's receive time, and the server's transmit time.
     */
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    // seconds from 1900-01-01 to 1970-01-01
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private long mNtpTime;

    /**
     * Asks host for the time; true when a valid reply came within timeout ms. The property
     * persist.sys.ntp.server, when set, names the server to ask instead of host.
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Makes receive throw SocketTimeoutException after timeout ms; the catch below turns
            // that into a false return.
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(SystemProperties.get("persist.sys.ntp.server", host));
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // Packs mode 3 into the low three bits and version 3 into bits 3 to 5: 3 | 24 = 27,
            // with leap indicator 0.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            long requestTime = System.currentTimeMillis();
            // Measuring the round trip with elapsed ticks is immune to wall-clock changes.
            // responseTime is the request's wall time plus that interval.
            long requestTicks = SystemClock.elapsedRealtime();
            // This transmit stamp is what a server echoes back as the originate time, which the
            // offset formula below uses.
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

            // The reply overwrites the request buffer in place, and at most 48 bytes are read.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = requestTime + (SystemClock.elapsedRealtime() - requestTicks);

            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            // Rejects replies not in server or broadcast mode, replies with stratum 0, and replies
            // whose transmit timestamp is entirely zero.
            if ((mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST) || stratum == 0
                    || (read32(buffer, TRANSMIT_TIME_OFFSET) == 0
                    && read32(buffer, TRANSMIT_TIME_OFFSET + 4) == 0)) {
                Log.w(TAG, "bad reply from " + host + ": mode " + mode + " stratum " + stratum);
                return false;
            }
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // The offset is the average of (server receive - originate) and (server transmit -
            // local response). Example: originate 1000, receive 1600, transmit 1610, response 1020
            // gives (600 + 590) / 2 = 595, so the stored time is 1020 + 595 = 1615.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            mNtpTime = responseTime + clockOffset;
            return true;
        } catch (Exception e) {
            Log.w(TAG, "request time from " + host + " failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * The time (ms since 1970) computed by the last successful requestTime.
     */
    public long getNtpTime() {
        return mNtpTime;
    }

    private long read32(byte[] buffer, int offset) {
        // Reads a big-endian unsigned 32-bit value. The first byte is widened to long before its
        // 24-bit shift, so values of 2^31 and above stay positive; the other bytes remain below
        // 2^24 as ints.
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // Converts seconds since 1900 to milliseconds since 1970, then adds the fraction of 2^32
        // scaled to milliseconds; a fraction of 0x80000000 adds 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        // Splits milliseconds into whole seconds and a remainder. For 1500 ms that gives seconds 1
        // and remainder 500, which becomes fraction 500 * 2^32 / 1000 = 2^31.
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        long fraction = milliseconds * 0x100000000L / 1000L;
        // Fills both 32-bit fields big-endian from the last byte forward, shifting 8 bits per
        // step; each byte cast keeps only the low eight bits.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) fraction;
            fraction >>= 8;
        }
    }
}
