/*
 * Maps report type bytes 0 to 3 to display names; any other byte, including negative ones and
 * anything above 3, gives "reserved".
 */
package com.zalrelia.packet.sgip;

public class ReportType2 {
    public static String reportTypeName(byte rt) {
        switch (rt) {
            case 0:
                return "report error only";
            case 1:
                return "report all status";
            case 2:
                return "no report needed";
            case 3:
                return "delivery bill";
            default:
                return "reserved";
        }
    }
}
