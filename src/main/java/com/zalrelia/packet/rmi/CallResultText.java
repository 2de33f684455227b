/*
 * Maps a call result code to text: zero is "success" and any other value, negatives included, is
 * "failure".
 */
package com.zalrelia.packet.rmi;

public class CallResultText {
    public static String describe(int resultCode) {
        if (resultCode == 0) {
            return "success";
        }
        return "failure";
    }
}
