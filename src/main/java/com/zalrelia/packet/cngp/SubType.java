package com.zalrelia.packet.cngp;

/**
 * Helper class for describing CNGP SubType parameter.
 */
public class SubType {
    /** Returns the textual description of the SubType parameter value. */
    public static String describe(byte subType) {
        // Codes 0-3 are named; any other byte, including negative ones, returns reserve.
        switch(subType) {
        case (byte) 0x00: return "cancel subscribe";
        case (byte) 0x01: return "subscribe request";
        case (byte) 0x02: return "information on demand";
        case (byte) 0x03: return "subscribe";
        default: return "reserve";
        }
    }
}
