/*
 * Turns a connect status into text: codes 0 through 4 have fixed meanings, and any other value
 * gives "reserved", including negatives and the 5 to 255 range that RmiConnectResponse can read.
 */
package com.zalrelia.packet.rmi;

public class ConnectResultText {
    public static String describe(int resultCode) {
        switch (resultCode) {
            case 0:
                return "O.K";
            case 1:
                return "invalid message body";
            case 2:
                return "invalid account";
            case 3:
                return "error on authenticated";
            case 4:
                return "invalid version";
            default:
                return "reserved";
        }
    }
}
