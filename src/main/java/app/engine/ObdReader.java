/*
 * Runs one OBDII session on its own thread. run finds the bonded device matching ObdConnection's
 * name and address and opens an RFCOMM socket. It then calls initAdapter, detectProtocol and
 * pollLoop in that order, since initAdapter sets the static protocol, mode and responseTimeout the
 * later steps read. queryPid is the single send-and-parse routine used by both probing and
 * polling, and values go out through OBDIIHandler callbacks. Failures set Counter.count before
 * ObdState.setState(0), and the static socket and running flag are shared with ObdConnection,
 * which clears running and closes the socket to end the session.
 */
package app.engine;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.velnetix.potenzadrive.OBDIIHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.UUID;

/**
 * Runnable OBDII reader: connects, initialises adapter, polls PIDs.
 */
public class ObdReader implements Runnable {

    /**
     * Number of valid bytes in response. queryPid copies that many bytes and treats 0 as no reply.
     */
    public static int responseLength;
    /**
     * Reply buffer, replaced by each readResponse result and zeroed after use so old bytes cannot
     * be matched on the next read.
     */
    public static byte[] response = new byte[128];

    /**
     * Query layout. 0 sends one PID per request, and 2 is set for protocols 6 to 9 and adds a
     * combined load/RPM probe during detection. 1 sends only the combined load/RPM request.
     */
    public static byte mode;

    /**
     * Protocol number set in initAdapter, taken from the adapter's AT DP N reply or from the saved
     * preference. It picks mode and responseTimeout and decides whether AT SI runs.
     */
    public static int protocol;

    @SuppressLint("SimpleDateFormat") public SimpleDateFormat isoTimestampFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    @SuppressLint("SimpleDateFormat") public SimpleDateFormat fileTimestampFormat =
            new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    /**
     * Static so ObdConnection can close it from another thread, which makes a blocked read fail
     * and ends the session.
     */
    public static BluetoothSocket socket;
    /**
     * Loop flag for pollLoop; set true at the start of run and cleared by ObdConnection to stop
     * polling.
     */
    public static boolean running;
    /**
     * Whether the first decoded value has already moved the state from 1 to 2. It also picks error
     * code 6 or 7 when polling gives up.
     */
    public static boolean notified;

    /**
     * Milliseconds to wait after sending a query, unless fast communication is on. initAdapter
     * sets 70, 110, 135 or 160 by protocol, and pollLoop derives its failure threshold from it.
     */
    public static int responseTimeout = 160;
    public InputStream input;
    public OutputStream output;

    /**
     * Send one OBD command for the current PID. Returns 0 when a value was parsed, 1 when the reply held
     * no usable data and 2 when nothing was received.
     */
    public final int queryPid(byte pid, boolean detectProtocol, boolean isFastCommunication, int timeout) throws IOException {
        // Mode 1 always sends the combined load (04) and RPM (0C) request and ignores pid.
        if (mode == 1) output.write("01040C1\r".getBytes());
        else switch (pid) {
            case 0:
                output.write("010C1\r".getBytes());
                break;
            case 1:
                output.write("01041\r".getBytes());
                break;
            case 2:
                output.write("01040C1\r".getBytes());
                break;
            case 3:
                output.write("01491\r".getBytes());
                break;
        }
        output.flush();
        // Without fast communication the thread pauses for the timeout before reading, giving the
        // adapter time to answer.
        if (!isFastCommunication) AppUtils.spinWait(timeout);
        response = OBDIIHandler.readResponse(input, 60, 5, true);
        if (responseLength != 0) {
            // Only the valid prefix is scanned, so trailing zero bytes of the buffer are never
            // matched.
            byte[] responseCopy = Arrays.copyOf(response, responseLength);
            int flags = 0;
            boolean cont = true;
            // In mode 1, and for every mode-2 detection probe, replies are parsed with the
            // combined layout: load digits at offset 4 and RPM digits at offset 8 after the 41.
            if (mode == 1 || (mode == 2 && detectProtocol)) {
                // Combined reply: load (41 04 XX) followed by RPM (0C XXXX); only the first "41" is parsed
                for (int i = 0, value = 0; cont && i < responseCopy.length; i++) {
                    // Offsets below are counted from the 4 of the first "41" found.
                    if (i + 1 < responseCopy.length && responseCopy[i] == '4' && responseCopy[i + 1] == '1') {
                        if (i + 3 < responseCopy.length && responseCopy[i + 2] == '0' && responseCopy[i + 3] == '4' &&
                                i + 5 < responseCopy.length) {
                            // Two hex digits, the first shifted left by 4; lower-case a to f is
                            // accepted too. For "41047F", value = 7 * 16 + 15 = 127.
                            for (int n = 0; n < 2; n++) {
                                value += (responseCopy[i + n + 4] >= '0' && responseCopy[i + n + 4] <= '9' ?
                                        responseCopy[i + n + 4] - '0' :
                                        (responseCopy[i + n + 4] >= 'A' && responseCopy[i + n + 4] <= 'F' ?
                                                responseCopy[i + n + 4] - 'A' + 10 :
                                                responseCopy[i + n + 4] - 'a' + 10)) << (4 - 4 * n);
                            }
                            // Load as a percentage: 127 / 255 * 100 = 49.8, rounded to 50.
                            int finalValue = Math.round(((float) value / 255) * 100);
                            flags |= 1;
                            // During detection values are only checked for presence, not reported.
                            if (!detectProtocol) OBDIIHandler.loadFromJNI(finalValue);
                        }
                        // RPM is expected right after the load byte, with "0C" at offsets 6 and 7
                        // and four hex digits at 8 to 11, as in "41047F0C1AF8".
                        if (i + 7 < responseCopy.length && responseCopy[i + 6] == '0' &&
                                (responseCopy[i + 7] == 'C' || responseCopy[i + 7] == 'c') && i + 11 < responseCopy.length) {
                            // value still holds the load sum, so it is cleared before decoding
                            // RPM.
                            value = 0;
                            for (int n = 0; n < 4; n++) {
                                value += (responseCopy[i + n + 8] >= '0' && responseCopy[i + n + 8] <= '9' ?
                                        responseCopy[i + n + 8] - '0' :
                                        (responseCopy[i + n + 8] >= 'A' && responseCopy[i + n + 8] <= 'F' ?
                                                responseCopy[i + n + 8] - 'A' + 10 :
                                                responseCopy[i + n + 8] - 'a' + 10)) << (12 - 4 * n);
                            }
                            // RPM is the 16-bit value divided by 4: 0x1AF8 = 6904 gives 1726.
                            int finalValue = Math.round((float) value / 4);
                            flags |= 1;
                            if (!detectProtocol) OBDIIHandler.rpmFromJNI(finalValue);
                        }
                        cont = false;
                    }
                }
            } else { // one PID per reply; only the first "41" is parsed
                for (int i = 0, value = 0; cont && i < responseCopy.length; i++) {
                    if (i + 1 < responseCopy.length && responseCopy[i] == '4' && responseCopy[i + 1] == '1') {
                        // Dispatch on the two characters after 41: 04 is load, 0C RPM, 0D speed,
                        // and 49 and 51 follow below.
                        if (i + 3 < responseCopy.length && responseCopy[i + 2] == '0' && responseCopy[i + 3] == '4') {
                            if (i + 5 < responseCopy.length) {
                                for (int n = 0; n < 2; n++) {
                                    value += (responseCopy[i + n + 4] >= '0' && responseCopy[i + n + 4] <= '9' ?
                                            responseCopy[i + n + 4] - '0' :
                                            (responseCopy[i + n + 4] >= 'A' && responseCopy[i + n + 4] <= 'F' ?
                                                    responseCopy[i + n + 4] - 'A' + 10 :
                                                    responseCopy[i + n + 4] - 'a' + 10)) << (4 - 4 * n);
                                }
                                int finalValue = Math.round(((float) value / 255) * 100);
                                flags |= 1;
                                if (!detectProtocol) OBDIIHandler.loadFromJNI(finalValue);
                            }
                        } else if (i + 3 < responseCopy.length && responseCopy[i + 2] == '0' &&
                                (responseCopy[i + 3] == 'C' || responseCopy[i + 3] == 'c')) {
                            // Four hex digits follow, decoded and scaled as in the combined case.
                            if (i + 7 < responseCopy.length) {
                                for (int n = 0; n < 4; n++) {
                                    value += (responseCopy[i + n + 4] >= '0' && responseCopy[i + n + 4] <= '9' ?
                                            responseCopy[i + n + 4] - '0' :
                                            (responseCopy[i + n + 4] >= 'A' && responseCopy[i + n + 4] <= 'F' ?
                                                    responseCopy[i + n + 4] - 'A' + 10 :
                                                    responseCopy[i + n + 4] - 'a' + 10)) << (12 - 4 * n);
                                }
                                int finalValue = Math.round((float) value / 4);
                                flags |= 1;
                                if (!detectProtocol) OBDIIHandler.rpmFromJNI(finalValue);
                            }
                        } else if (i + 3 < responseCopy.length && responseCopy[i + 2] == '0' &&
                                (responseCopy[i + 3] == 'D' || responseCopy[i + 3] == 'd')) {
                            if (i + 5 < responseCopy.length) {
                                for (int n = 0; n < 2; n++) {
                                    value += (responseCopy[i + n + 4] >= '0' && responseCopy[i + n + 4] <= '9' ?
                                            responseCopy[i + n + 4] - '0' :
                                            (responseCopy[i + n + 4] >= 'A' && responseCopy[i + n + 4] <= 'F' ?
                                                    responseCopy[i + n + 4] - 'A' + 10 :
                                                    responseCopy[i + n + 4] - 'a' + 10)) << (4 - 4 * n);
                                }
                                // Speed is passed on as the raw byte value, without scaling.
                                flags |= 1;
                                if (!detectProtocol) OBDIIHandler.speedFromJNI(value);
                            }
                        } else if (i + 3 < responseCopy.length && responseCopy[i + 2] == '4' && responseCopy[i + 3] == '9') {
                            if (i + 5 < responseCopy.length) {
                                for (int n = 0; n < 2; n++) {
                                    value += (responseCopy[i + n + 4] >= '0' && responseCopy[i + n + 4] <= '9' ?
                                            responseCopy[i + n + 4] - '0' :
                                            (responseCopy[i + n + 4] >= 'A' && responseCopy[i + n + 4] <= 'F' ?
                                                    responseCopy[i + n + 4] - 'A' + 10 :
                                                    responseCopy[i + n + 4] - 'a' + 10)) << (4 - 4 * n);
                                }
                                // Scaled to a percentage the same way as load.
                                int finalValue = Math.round(((float) value / 255) * 100);
                                flags |= 1;
                                if (!detectProtocol) OBDIIHandler.throttleFromJNI(finalValue);
                            }
                        } else if (i + 3 < responseCopy.length && responseCopy[i + 2] == '5' && responseCopy[i + 3] == '1') {
                            if (i + 5 < responseCopy.length) {
                                for (int n = 0; n < 2; n++) {
                                    value += (responseCopy[i + n + 4] >= '0' && responseCopy[i + n + 4] <= '9' ?
                                            responseCopy[i + n + 4] - '0' :
                                            (responseCopy[i + n + 4] >= 'A' && responseCopy[i + n + 4] <= 'F' ?
                                                    responseCopy[i + n + 4] - 'A' + 10 :
                                                    responseCopy[i + n + 4] - 'a' + 10)) << (4 - 4 * n);
                                }
                                // Fuel is passed on as the raw byte value, unscaled.
                                flags |= 1;
                                if (!detectProtocol) OBDIIHandler.fuelFromJNI(value);
                            }
                        }
                        cont = false;
                    }
                }
            }
            // Zero the buffer now held in response so the next reply starts clean.
            Arrays.fill(response, (byte) 0);
            // Bit 0 of flags records that at least one value was decoded.
            if ((flags & 1) != 0) return 0;
            else return 1;
        } else return 2;
    }

    /**
     * Configure the adapter: protocol, init commands, timeout policy.
     */
    public final void initAdapter() throws IOException {
        // The repeat count carries over to the following commands until it is set again
        int n = 1;
        // j only counts repeats of command i, even though it is declared outside the inner loop.
        for (int i = 0, j; i < OBDIIHandler.initCommands.length; i++) {
            if (OBDIIHandler.initCommands[i].equals("AT DP N\r")) n = 10;
            // AT SI runs once for protocols 3 and 4 and is skipped otherwise. This reads the
            // protocol set by AT DP N, so that command must come earlier in initCommands.
            if (OBDIIHandler.initCommands[i].equals("AT SI\r")) {
                if (protocol == 3 || protocol == 4) {
                    n = 1;
                } else n = 0;
            }
            for (j = 0; j < n; j++) {
                // Both of these commands wait 3 s before every send.
                if (OBDIIHandler.initCommands[i].equals("01 00\r") || OBDIIHandler.initCommands[i].equals("AT SI\r"))
                    AppUtils.spinWait(3000);
                output.write(OBDIIHandler.initCommands[i].getBytes());
                output.flush();
                // The last argument is false only for the bare " \r" command.
                response = OBDIIHandler.readResponse(input, 100, 25, !OBDIIHandler.initCommands[i].equals(" \r"));
                if (OBDIIHandler.initCommands[i].equals("AT DP N\r")) {
                    // A stored preference of 0 means use what the adapter reports. Any other
                    // stored value is turned into big-endian bytes (6 becomes one byte 0x06) and
                    // parsed instead.
                    protocol = AppUtils.prefs.getInt("key_settings_obdii_device_protocol", 0) == 0 ?
                            OBDIIHandler.parseObdValue(Arrays.copyOf(response, responseLength), true) :
                            OBDIIHandler.parseObdValue(BigInteger.valueOf(
                                    AppUtils.prefs.getInt("key_settings_obdii_device_protocol", 0)
                            ).toByteArray(), false);
                    // Protocols 6 to 9 get mode 2, so detectProtocol also tries the combined
                    // request.
                    if (protocol >= 6 && protocol <= 9) mode = 2;
                    else mode = 0;
                    // The timeout chosen here also sets pollLoop's failure threshold: 30, 25, 20
                    // or 15 misses.
                    switch (protocol) {
                        case 0: {
                            responseTimeout = 70;
                            break;
                        }
                        case 6:
                        case 7: {
                            responseTimeout = 70;
                            break;
                        }
                        case 8:
                        case 9:
                        case 10: {
                            responseTimeout = 110;
                            break;
                        }
                        case 11: {
                            responseTimeout = 135;
                            break;
                        }
                        default: {
                            responseTimeout = 160;
                            break;
                        }
                    }
                    // A nonzero protocol ends the repeats of AT DP N. Protocol 0 sends it again,
                    // up to 10 times in all.
                    if (protocol != 0) break;
                }
                Arrays.fill(response, (byte) 0);
                // After the bare " \r" command the thread waits a further 2.5 s.
                if (OBDIIHandler.initCommands[i].equals(" \r")) AppUtils.spinWait(2500);
            }
        }
    }

    /**
     * Periodic PID queries after protocol lock; reports values through {@link OBDIIHandler}.
     */
    public final void pollLoop() throws IOException {
        // Holds the first 20 successful round-trip times in ms for the average.
        float[] obdResponses = new float[20];
        boolean isFastCommunication = AppUtils.prefs.getBoolean("key_settings_obdii_device_fast_communication", false);

        // 0 while timings are still being collected, 1 once the average has been reported.
        int collectDynamicTiming = 0;
        byte queryPid = 0;
        // Faster protocols allow more consecutive no-data replies before giving up: 70 ms allows
        // 30, 110 allows 25, 135 allows 20, and anything else 15.
        int failureThreshold = responseTimeout == 70 ? 30 :
                (responseTimeout == 110 ? 25 :
                        (responseTimeout == 135 ? 20 : 15));
        byte failureCounter = 0;
        long t1 = 0;
        // i counts stored timings, not iterations. The loop runs until running is cleared or
        // failures reach the threshold.
        for (int i = 0; running; ) {
            // The start time is taken before every query while collecting, so each sample covers
            // one send, wait and read.
            if (collectDynamicTiming == 0) t1 = System.nanoTime();
            // A result of 2 (nothing received) neither resets nor raises failureCounter.
            int err = queryPid(queryPid, false, isFastCommunication, responseTimeout);
            if (err == 0) {
                failureCounter = 0;
                // Only the first decoded value moves state 1 to 2.
                if (!notified) {
                    if (ObdState.state == 1) ObdState.setState(2);
                    notified = true;
                }
                if (collectDynamicTiming == 0) {
                    long t2 = System.nanoTime();
                    // The success after 20 stored samples computes the average instead of storing
                    // another sample.
                    if (i < obdResponses.length) {
                        obdResponses[i] = ((float) (t2 - t1) / 1000000);
                        i++;
                    } else {
                        float totalMillis = 0.0f;
                        for (float obdResponse : obdResponses) {
                            totalMillis += obdResponse;
                        }
                        // The sum is cast to int before dividing, so a total of 1234.7 ms gives
                        // 1234 / 20 = 61.
                        OBDIIHandler.dynamicTimeFromJNI((int) totalMillis / 20);
                        collectDynamicTiming = 1;
                    }
                }
                // Modes 0 and 2 alternate pid 0 and 1 (RPM, then load); mode 1 ignores pid.
                if (mode == 0 || mode == 2) {
                    queryPid++;
                    if (queryPid > 1) queryPid = 0;
                }
            } else if (err == 1) {
                // Only consecutive no-data replies count, because any decoded value resets the
                // counter to 0.
                failureCounter++;
                if (failureCounter >= failureThreshold) {
                    // Code 6 if values were received in this session, 7 if none were.
                    Counter.count = notified ? 6 : 7;
                    ObdState.setState(0);
                    return;
                }
            }
        }
    }

    /**
     * Probes the adapter with queries; in mode 2 switches to combined load/RPM queries (mode 1)
     * when some of them were answered.
     */
    public final boolean detectProtocol() throws IOException {
        // Probe pid order is 0, 1 in mode 0 and 0, 1, 2 in mode 2.
        byte queryPid = 0;
        // Counts pid-2 probes whose reply held no usable data. At the end it is compared against
        // combinedProbeCounter.
        byte combinedNoDataCounter = 0;
        byte combinedProbeCounter = 0;
        byte checkAttemptCounter = 0;
        int responseTimeoutDelta;

        switch (responseTimeout) {
            case 70:
                responseTimeoutDelta = 70;
                break;
            case 110:
                responseTimeoutDelta = 110;
                break;
            case 135:
                responseTimeoutDelta = 135;
                break;
            default:
                responseTimeoutDelta = 160;
                break;
        }
        float q;
        // Eleven probes in total, init running from 0 to 10.
        for (byte init = 0; init <= 10; init++) {
            // For each timeout initAdapter assigns (70, 110, 135 or 160), the delta equals it. So
            // q is 0 and every probe waits responseTimeout ms.
            q = ((float) (responseTimeoutDelta - responseTimeout)) / 10;
            // Only replies without usable data count as failed attempts; a probe with no reply at
            // all does not.
            if (queryPid(queryPid, true, false, (int) (responseTimeoutDelta - q * init)) == 1) {
                checkAttemptCounter++;
                if (queryPid == 2) combinedNoDataCounter++;
                // Ten failed attempts out of the eleven probes abort with code 7.
                if (checkAttemptCounter == 10) {
                    Counter.count = 7;
                    ObdState.setState(0);
                    return false;
                }
            }
            if (mode == 0) {
                queryPid++;
                if (queryPid > 1) {
                    queryPid = 0;
                }
            } else if (mode == 2) {
                // In mode 2 the 11 probes run pids 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, so
                // combinedProbeCounter ends at 3.
                if (queryPid == 2) combinedProbeCounter++;
                queryPid++;
                if (queryPid > 2) {
                    queryPid = 0;
                }
            }
        }
        // Switches to combined polling unless every combined probe returned no data. For example,
        // 3 probes with 2 no-data replies gives mode 1.
        if (mode == 2 && combinedProbeCounter != combinedNoDataCounter) mode = 1;

        return true;
    }

    /**
     * Entry point: bind RFCOMM, init adapter, discover protocol, then {@link #pollLoop()}.
     */
    @Override
    public void run() {
        // Set first so pollLoop keeps running until ObdConnection clears it.
        running = true;
        // Each early exit sets Counter.count before setState(0), since setState notifies the
        // listener at once.
        if (ObdConnection.adapter == null) {
            Counter.count = 1;
            ObdState.setState(0);
            return;
        }
        // A null deviceName skips the search and ends with code 2 below.
        if (ObdConnection.deviceName != null) {
            BluetoothDevice device = null;
            for (BluetoothDevice bondedDevice : ObdConnection.adapter.getBondedDevices()) {
                // Name and address are compared with String.matches, so the stored values act as
                // regular expressions.
                if (bondedDevice.getName() != null && bondedDevice.getName().matches(ObdConnection.deviceName) &&
                        bondedDevice.getAddress().matches(ObdConnection.deviceAddress)) {
                    device = bondedDevice;
                    break;
                }
            }
            if (device != null) {
                int attempts = 0;
                // Up to three connect attempts; each failure is printed and the attempt repeated.
                while (attempts < 3) {
                    try {
                        // The UUID is the standard Bluetooth Serial Port Profile id.
                        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                        socket.connect();
                        break;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        attempts++;
                    }
                }
                // If socket is still null, the thread returns without setting Counter.count or the
                // state.
                if (socket == null) return;

                // A failed connection in state 0 only records code 0. In state 1 it records code 4
                // and notifies the listener.
                if (!socket.isConnected()) {
                    if (ObdState.state == 0) {
                        Counter.count = 0;
                    } else if (ObdState.state == 1) {
                        Counter.count = 4;
                        ObdState.setState(0);
                    }
                    return;
                }

                InputStream in = null;
                OutputStream out = null;
                try {
                    in = socket.getInputStream();
                    out = socket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                input = in;
                output = out;

                try {
                    initAdapter();
                    if (detectProtocol()) {
                        // Reset so the first value pollLoop decodes moves state 1 to 2 again.
                        notified = false;
                        pollLoop();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O error in state 0 only records code 0. Otherwise code 5 is set and the
                    // listener is notified.
                    if (ObdState.state == 0) {
                        Counter.count = 0;
                    } else {
                        Counter.count = 5;
                        ObdState.setState(0);
                    }
                }
                return;
            }
        }
        // Reached when deviceName is null or no bonded device matched.
        Counter.count = 2;
        ObdState.setState(0);
    }
}
