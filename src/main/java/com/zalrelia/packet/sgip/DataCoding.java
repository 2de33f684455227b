/*
 * Maps a data coding byte to a character set or format name for display, naming only 0, 3, 4, 8
 * and 0x0F; every other byte, negative ones included, gives "reserved".
 */
package com.zalrelia.packet.sgip;

public class DataCoding {
    public static String encodingName(byte dc) {
        switch (dc) {
            case 0:
                return "8859_1";
            case 3:
                return "STK";
            case 4:
                return "binary";
            case 8:
                return "UCS2";
            case 0x0F:
                return "GB2312";
            default:
                return "reserved";
        }
    }
}
