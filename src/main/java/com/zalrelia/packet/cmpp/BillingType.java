/*
 * Maps a two-character fee type code, "00" through "05", to a short English label for dumps; any
 * other code, including one of a different length, gives "reserved".
 */
package com.zalrelia.packet.cmpp;

public class BillingType {
    static public String describeBilling (String type) {
        if (type.equals("00")) {
            return "billing";
        } else if (type.equals("01")) {
            return "free";
        } else if (type.equals("02")) {
            return "every piece";
        } else if (type.equals("03")) {
            return "monthly payment";
        } else if (type.equals("04")) {
            return "upper limited";
        } else if (type.equals("05")) {
            return "self charge";
        } else {
            return "reserved";
        }
    }
}
