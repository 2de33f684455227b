package com.zalrelia.packet.cngp;

/**
 * Helper class for describing CNGP FeeType parameter.
 */
public class FeeType {
    /** Returns the textual description of the FeeType parameter value. */
    public static String describe(String feeType) {
        // Matches exact two-character strings, so "1" or " 01" fall to reserved; a null feeType
        // throws NullPointerException.
        if      (feeType.equals("00")) return "free";
        else if (feeType.equals("01")) return "every piece";
        else if (feeType.equals("02")) return "monthly payment";
        else if (feeType.equals("03")) return "upper limited";
        else if (feeType.equals("04")) return "request of charge monthly";
        else if (feeType.equals("05")) return "CR billing";
        else                           return "reserved";
    }
}
