package com.zalrelia.packet.cngp;

/**
 * Helper class for describing CNGP NeedReport parameter.
 */
public class NeedReportFlag {
    /** Returns the textual description of the NeedReport parameter. */
    public static String describe(byte needReportFlag) {
        // Any byte besides 0 and 1, negatives included, is described as reserve.
        switch(needReportFlag) {
        case (byte) 0x00: return "no report needed";
        case (byte) 0x01: return "need report";
        default: return "reserve";
        }
    }
}
