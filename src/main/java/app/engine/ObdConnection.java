package app.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.velnetix.potenzadrive.OBDIIHandler;

import java.io.IOException;

/**
 * Static entry points to start/stop the OBD worker thread and hold Bluetooth references.
 */
public class ObdConnection {

    public static BluetoothAdapter adapter;
    public static String deviceName;
    public static String deviceAddress;
    public static int channel;
    public static volatile Thread thread;

    /**
     * Every instance overwrites the shared static fields, so the last one constructed wins.
     */
    public ObdConnection(BluetoothAdapter adapter, String deviceName, String deviceAddress, int channel) {
        ObdConnection.adapter = adapter;
        ObdConnection.deviceName = deviceName;
        ObdConnection.deviceAddress = deviceAddress;
        ObdConnection.channel = channel;
    }

    public static void start() {
        if (adapter == null) return;
        // A second start while a thread reference exists does nothing.
        if (thread == null) {
            // Set channel
            // Every init command containing "AT SP" is rewritten with the channel in upper-case
            // hex, e.g. channel 10 gives "AT SP A\r".
            for (int i = 0; i < OBDIIHandler.initCommands.length; i++) {
                if (OBDIIHandler.initCommands[i].contains("AT SP")) {
                    OBDIIHandler.initCommands[i] = "AT SP " + Integer.toHexString(channel).toUpperCase() + "\r";
                }
            }

            // Connect
            thread = new Thread(new ObdReader());
            thread.start();
        }
    }

    /**
     * Returns 2 with no Bluetooth adapter, 1 when it is disabled and 0 when ready. A running
     * reader is told to stop first.
     */
    public static int prepareAdapter() {
        // Get adapter
        adapter = BluetoothAdapter.getDefaultAdapter();

        // Stop thread
        if (thread != null) {
            // Clearing running ends pollLoop at its next check. Closing the socket makes a blocked
            // read throw so the reader can reach that check.
            ObdReader.running = false;
            try {
                BluetoothSocket socket = ObdReader.socket;
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Validate
        if (adapter == null) return 2;
        else if (!adapter.isEnabled()) return 1;
        return 0;
    }

    public static void stop() throws InterruptedException {
        if (adapter == null) return;

        // Kill thread
        ObdReader.running = false;
        try {
            BluetoothSocket socket = ObdReader.socket;
            if (socket != null)
                socket.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Wait for the reader to end, then reset thread reference
        if (thread != null) thread.join();
        if (thread != null) thread = null;
    }
}
