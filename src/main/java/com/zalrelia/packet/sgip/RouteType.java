/*
 * Maps route type bytes 1 to 7 to display names that pair two endpoints with '#'; 0, negative
 * bytes and anything above 7 give "reserved".
 */
package com.zalrelia.packet.sgip;

public class RouteType {
    public static String routeTypeName(byte rt) {
        switch (rt) {
            case 1:
                return "sp#smg";
            case 2:
                return "smg#sp";
            case 3:
                return "smg#smg";
            case 4:
                return "smg#gns";
            case 5:
                return "gns#smg";
            case 6:
                return "gns#gns";
            case 7:
                // Code 7's name is the names of codes 1 and 3 joined by a comma.
                return "sp#smg,smg#smg";
            default:
                return "reserved";
        }
    }
}
