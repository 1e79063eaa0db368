/*
 * Reads replies from an OBD-II adapter stream into a fixed shared buffer and extracts a number
 * from reply bytes, handing each parsed number to native code. readResponse polls the stream,
 * gathers chunks into responseBuffer (optionally until a '>' prompt arrives) and publishes the
 * byte count through ObdReader.responseLength. parseObdValue then scans bytes such as those for a
 * marker and digits. Both buffers are static, so every call returns the same array and overwrites
 * the previous reply.
 */
package com.velnetix.potenzadrive;

import app.engine.AppUtils;
import app.engine.ObdReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class OBDIIHandler {



    /**
     * Each entry ends with a carriage return, which terminates one command line for the adapter.
     */
    public final static String[] initCommands = {" \r",  "AT D\r", "AT WS\r", "AT E0\r", "AT L0\r", "AT S0\r", "AT H0\r",  "AT SP 0\r", "01 00\r", "AT DP N\r", "AT SI\r"};

    /**
     * Holds at most 128 bytes of a reply; bytes past that are counted in the total but not stored.
     */
    public static final byte[] responseBuffer = new byte[128];
    public static final byte[] readChunk = new byte[64];

    /**
     * Makes up to maxAttempts checks, waiting sleepMs whenever nothing is available; the first
     * attempt that finds data ends the method, and if none does the buffer comes back zeroed with
     * length 0.
     */
    public static byte[] readResponse(InputStream is, int maxAttempts, int sleepMs, boolean waitForPrompt) throws IOException {
        Arrays.fill(responseBuffer, (byte) 0);
        Arrays.fill(readChunk, (byte) 0);
        int totalBytes;
        boolean promptFound;

        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            if (is.available() <= 0) {
                AppUtils.spinWait(sleepMs);
                continue;
            }
            totalBytes = 0;
            promptFound = false;

            // Capped at 250 reads; with waitForPrompt each read without a '>' in the buffer is
            // followed by a 20 ms wait, and the reply is returned even if no prompt ever arrives.
            for (int i = 0; i < 250; i++) {
                int len = is.read(readChunk);
                // The end of the stream (-1) adds nothing.
                totalBytes += Math.max(len, 0);
                // The copy starts at the previous total and is clipped to the space left: with 100
                // bytes stored and a 64-byte read, 28 bytes go to offsets 100 to 127 and the total
                // becomes 164.
                if (totalBytes - len < responseBuffer.length && len >= 0)  System.arraycopy(readChunk, 0, responseBuffer, totalBytes - len, Math.min(len, responseBuffer.length - totalBytes + len));
                // Clearing the chunk keeps bytes from a longer earlier read from lingering.
                Arrays.fill(readChunk, (byte) 0);
                if (waitForPrompt) {
                    // 62 is the '>' prompt character
                    for (byte b : responseBuffer) if (b == 62) {
                        promptFound = true;
                        break;
                    }
                    if (!promptFound) {
                        AppUtils.spinWait(20);
                        continue;
                    }
                }

                break;
            }

            // This count can exceed 128 although only 128 bytes are kept.
            ObdReader.responseLength = totalBytes;
            return responseBuffer;
        }

        Arrays.fill(responseBuffer, (byte) 0);
        ObdReader.responseLength = 0;
        return responseBuffer;
    }


    /**
     * In two-byte mode the first 'A' or 'a' with a following byte decides the result: "A7" gives
     * 7, and a non-digit after the marker leaves 0. Otherwise the first byte is returned as is.
     * obdFromJNI receives the result once on each path.
     */
    public static int parseObdValue(byte[] data, boolean isTwoByteExpected) {
        int value = 0;
        boolean valueFound = false;

        if (isTwoByteExpected) {
            boolean notDone = true;

            while (notDone) {
                // Scan up to the first 'A'/'a' marker, which is followed by one or two decimal digits
                for (int i = 0; i < data.length; i++) {
                    if (i + 1 >= data.length) {
                        notDone = false;
                        break;
                    }

                    if (data[i] == 'A' || data[i] == 'a') {
                        // "A1" followed by a digit is read as two digits ("A15" gives 15); "A1"
                        // alone or followed by a non-digit gives 1.
                        if (data[i + 1] == '1') {
                            if (i + 2 < data.length) {
                                if (data[i + 2] >= '0' && data[i + 2] <= '9') {
                                    value = 0;
                                    for (int k = 0; k < 2; k++) {
                                        // The two digits are read as a decimal number: "A12" gives
                                        // 1 * 10 + 2 = 12.
                                        value = value * 10 + (data[i + 1 + k] - '0');
                                    }
                                } else value = data[i + 1] - '0';
                            } else {
                                value = data[i + 1] - '0';
                            }
                            valueFound = true;
                            obdFromJNI(value);
                        } else if (data[i + 1] >= '0' && data[i + 1] <= '9') {
                            value = data[i + 1] - '0';
                            valueFound = true;
                            obdFromJNI(value);
                        }
                        notDone = false;
                        break;
                    }
                }
            }

            if (valueFound) return value;
        } else {
            // The byte is sign-extended, so 0xFF becomes -1.
            value = data[0];
            obdFromJNI(value);
            return value;
        }
        obdFromJNI(value);
        return value;
    }
    /**
     * These bodies live in native code; only obdFromJNI is called here.
     */
    public static native void speedFromJNI(int value);
    public static native void dynamicTimeFromJNI(int value);
    public static native void rpmFromJNI(int value);
    public static native void loadFromJNI(int value);
    public static native void obdFromJNI(int value);
    public static native void throttleFromJNI(int value);
    public static native void fuelFromJNI(int value);
}
