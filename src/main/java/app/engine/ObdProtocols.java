/*
 * Holds fixed display text for the OBDII protocol choices in two arrays: six protocol names and
 * eleven descriptions giving speed, init type or ID size.
 */
package app.engine;

/**
 * Static labels for OBDII protocol selection in settings UI.
 */
public class ObdProtocols {

    /**
     * Index 0 stands for automatic protocol detection.
     */
    public static final String[] protocolNames = new String[]{
            "Automatic",
            "SAE J1850 PWM",
            "ISO 9141-2",
            "ISO 14230-4 KWP",
            "ISO 15765-4 CAN",
            "SAE J1939 CAN",
    };

    public static final String[] protocolDescriptions = new String[]{
            "Automatic protocol detection",
            "41.6 kbaud",
            "10.4 kbaud",
            "5 baud init, 10.4 kbaud",
            "5 baud init, 10.4 kbaud",
            "fast init, 10.4 kbaud",
            "11 bit ID, 500 kbaud",
            "29 bit ID, 500 kbaud",
            "11 bit ID, 250 kbaud",
            "29 bit ID, 250 kbaud",
            "29 bit ID, 250 kbaud"
    };
}
