/*
 * Turns a message format byte into its label for dumps: 0, 3, 4, 8 and 15 are named, and any other
 * value gives "reserved".
 */
package com.zalrelia.packet.cmpp;

public class MsgFormat {
    static public String describeFormat (byte fmt) {
        switch (fmt) {
            case 0: return "ascii";
            case 3: return "stk";
            case 4: return "binary";
            case 8: return "ucs2";
            case 15: return "gb2312";
            default: return "reserved";
        }
    }
}
