package com.zalrelia.packet.cngp;

/**
 * Helper class for describing the bind type.
 */
public class BindType {
    /** Returns the textual description of the bind type. */
    public static String describe(int bindtype) {
        // Values outside 0-2, negatives included, fall through to reserve.
        switch(bindtype) {
        case  0 : return "transmitter";
        case  1 : return "receiver";
        case  2 : return "transceiver";
        default : return "reserve";
        }
    }
}
