package com.zalrelia.packet.cngp;

/**
 * Helper class for describing CNGP MsgFormat parameter.
 */
public class MsgFormat {
    /** Returns the textual description of the MsgFormat parameter value. */
    public static String describe(byte msgFormat) {
        // Only the listed codes are named; gaps like 0x01 and 0x05 fall through to reserved.
        switch(msgFormat) {
        case (byte) 0x00: return "8859_1";
        case (byte) 0x03: return "STK";
        case (byte) 0x04: return "Binary";
        case (byte) 0x08: return "UCS2";
        case (byte) 0x0f: return "GB2312";
        default: return "reserved";
        }
    }
}
