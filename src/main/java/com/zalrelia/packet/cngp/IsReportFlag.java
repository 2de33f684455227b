package com.zalrelia.packet.cngp;

/**
 * Helper class for describing CNGP IsReport parameter.
 */
public class IsReportFlag {
    
    /** Returns the textual description of the IsReport parameter. */
    public static String describe(byte isReportFlag) {
        // Only 0 and 1 are named; every other byte value reads as reserve.
        switch(isReportFlag) {
        case (byte) 0x00: return "not a report";
        case (byte) 0x01: return "is report";
        default: return "reserve";
        }
    }
}
