/*
 * Tests ObdReader's request and reply handling and OBDIIHandler's parsing against fixed byte
 * streams or an Elm327StandIn socket. ObdReader keeps mode, protocol, responseTimeout, running and
 * notified in statics, which setUp returns to mode 0 and timeout 70 before each test. reader()
 * feeds a reply string and records what is sent; onAdapter() connects the adapter socket and wires
 * its streams. Failure reasons are read from Counter.count and ObdState.state.
 */
package com.velnetix.potenzadrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothSocket;

import app.engine.AppUtils;
import app.engine.Counter;
import app.engine.ObdReader;
import app.engine.ObdState;

import com.velnetix.potenzadrive.device.Elm327StandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObdRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // VehicleActivity loads the native libraries that OBDIIHandler reports to.
        Class.forName(VehicleActivity.class.getName(), true, getClass().getClassLoader());
        ObdReader.mode = 0;
        ObdReader.responseTimeout = 70;
    }

    /**
     * The output is a ByteArrayOutputStream, so tests can read back the exact request.
     */
    static ObdReader reader(String reply) {
        ObdReader reader = new ObdReader();
        reader.input = new ByteArrayInputStream(reply.getBytes());
        reader.output = new ByteArrayOutputStream();
        return reader;
    }

    static ObdReader onAdapter(Elm327StandIn elm) throws Exception {
        BluetoothSocket socket = elm.socket;
        socket.connect();
        ObdReader reader = new ObdReader();
        reader.input = socket.getInputStream();
        reader.output = socket.getOutputStream();
        return reader;
    }

    @Test
    public void queryPidParsesSingleAndCombinedReplies() throws Exception {
        // queryPid gives 0 for a parsed reply in either hex case, 1 for NO DATA and 2 for an empty
        // stream.
        assertEquals(0, reader("410C1AF8\r\r>").queryPid((byte) 0, false, true, 0));
        assertEquals(0, reader("41047f\r\r>").queryPid((byte) 1, false, true, 0));
        assertEquals(0, reader("410c1af8\r\r>").queryPid((byte) 0, false, true, 0));
        assertEquals(1, reader("NO DATA\r\r>").queryPid((byte) 0, false, true, 0));
        assertEquals(2, reader("").queryPid((byte) 0, false, true, 0));

        ObdReader.mode = 1;
        // In mode 1 one request, 01040C1, asks for PIDs 04 and 0C; the reply holds load 0x80 and
        // rpm 0x1AF8, which is 6904, or 1726 at the standard quarter-rpm scale.
        ObdReader combined = reader("4104800C1AF8\r\r>");
        assertEquals(0, combined.queryPid((byte) 0, false, true, 0));
        assertEquals("01040C1\r", combined.output.toString());
        // In mode 1 a reply holding only PID 0C returns 1.
        assertEquals(1, reader("410C1AF8\r\r>").queryPid((byte) 0, false, true, 0));
        ObdReader.mode = 2;
        assertEquals(0, reader("4104800c1af8\r\r>").queryPid((byte) 2, true, true, 0));
    }

    @Test
    public void readResponseKeepsTheReplyUpToThePromptAndItsLength() throws Exception {
        byte[] reply = new byte[128];
        Arrays.fill(reply, (byte) '4');
        reply[127] = '>';
        // A 128-byte reply ending in the prompt fills responseBuffer up to index 127 and sets
        // length 128.
        OBDIIHandler.readResponse(new ByteArrayInputStream(reply), 1, 0, true);
        assertEquals(128, ObdReader.responseLength);
        assertEquals('>', OBDIIHandler.responseBuffer[127]);
        // A reply that ends without the prompt still leaves its own length.
        OBDIIHandler.readResponse(new ByteArrayInputStream("NO DATA\r".getBytes()), 1, 0, true);
        assertEquals(8, ObdReader.responseLength);
    }

    @Test
    public void parseObdValueReadsTheProtocolNumber() {
        // With true, the digits after the letter A are read in decimal, either case, so A12 is 12;
        // no leading A gives 0.
        assertEquals(6, OBDIIHandler.parseObdValue("A6\r\r>".getBytes(), true));
        assertEquals(7, OBDIIHandler.parseObdValue("a7".getBytes(), true));
        assertEquals(12, OBDIIHandler.parseObdValue("A12".getBytes(), true));
        assertEquals(0, OBDIIHandler.parseObdValue("6\r>".getBytes(), true));
        // With false, the bytes are read as a signed number: 0x90 is 144, or 144 − 256 = -112.
        assertEquals(9, OBDIIHandler.parseObdValue(BigInteger.valueOf(9).toByteArray(), false));
        assertEquals(-112, OBDIIHandler.parseObdValue(new byte[]{(byte) 0x90}, false));
    }

    @Test
    public void initAdapterTakesTheAdaptersProtocolOrTheSavedOne() throws Exception {
        Elm327StandIn elm = new Elm327StandIn(TestSupport.pairAdapter(false), 6);
        ObdReader reader = onAdapter(elm);
        // No saved protocol: the adapter's 6 is used, mode becomes 2, the timeout stays 70 and AT
        // SI is never sent.
        reader.initAdapter();
        assertEquals(6, ObdReader.protocol);
        assertEquals(2, ObdReader.mode);
        assertEquals(70, ObdReader.responseTimeout);
        assertFalse(elm.commands().contains("AT SI"));

        AppUtils.prefsEditor.putInt("key_settings_obdii_device_protocol", 11).commit();
        // A saved protocol 11 overrides the adapter's, sets mode 0 and raises the timeout to 135.
        reader.initAdapter();
        assertEquals(11, ObdReader.protocol);
        assertEquals(0, ObdReader.mode);
        assertEquals(135, ObdReader.responseTimeout);
    }

    @Test
    public void detectProtocolSwitchesToCombinedRequestsOrGivesUp() throws Exception {
        Elm327StandIn elm = new Elm327StandIn(TestSupport.pairAdapter(false), 6);
        ObdReader reader = onAdapter(elm);
        ObdReader.mode = 2;
        // From mode 2, a live engine lets detection switch to combined mode 1.
        assertTrue(reader.detectProtocol());
        assertEquals(1, ObdReader.mode);

        ObdReader.mode = 2;
        elm.engineOn = false;
        ObdState.state = 1;
        // With the engine off, detection fails, sets Counter.count to 7 and drops state back to 0.
        assertFalse(reader.detectProtocol());
        assertEquals(7, Counter.count);
        assertEquals(0, ObdState.state);
    }

    @Test
    public void pollLoopStopsAfterTheFailureLimitWithReasonSixOrSeven() throws Exception {
        AppUtils.prefsEditor.putBoolean("key_settings_obdii_device_fast_communication", true).commit();
        Elm327StandIn elm = new Elm327StandIn(TestSupport.pairAdapter(false), 6);
        ObdReader reader = onAdapter(elm);
        elm.engineOn = false;
        ObdReader.notified = true;
        ObdReader.responseTimeout = 135;
        // Counting from here isolates the commands this loop sends.
        int before = elm.commands().size();
        ObdReader.running = true;
        // With fast communication on, engine off and notified true, the loop sends 20 commands and
        // stops with count 6 and state 0.
        reader.pollLoop();
        assertEquals(6, Counter.count);
        assertEquals(0, ObdState.state);
        assertEquals(20, elm.commands().size() - before);

        ObdReader.notified = false;
        ObdReader.running = true;
        reader.pollLoop();
        // The same failure with notified false ends with count 7.
        assertEquals(7, Counter.count);
    }
}
