/*
 * Maps a charge flag byte to a display name: 0 and 1 are named, and every other byte gives
 * "reserved".
 */
package com.zalrelia.packet.sgip;

public class ChargeFlag {
    public static String chargeFlagName(byte cf) {
        switch (cf) {
            case 0:
                return "chargable";
            case 1:
                return "charged";
            default:
                return "reserved";
        }
    }
}
