/*
 * Maps an acknowledgement result code to text: zero reads "O.K" and every other value reads
 * "reserved".
 */
package com.zalrelia.packet.rmi;

public class AckResultText {
    public static String describe(int resultCode) {
        if (resultCode == 0) {
            return "O.K";
        }
        return "reserved";
    }
}
