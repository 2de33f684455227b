/*
 * Maps user state bytes 0 to 2 to display names; any other byte, negative ones included, gives
 * "reserved".
 */
package com.zalrelia.packet.sgip;

public class UserState {
    public static String userStateName(byte us) {
        switch (us) {
            case 0:
                return "abolished";
            case 1:
                return "arreared";
            case 2:
                return "normally";
            default:
                return "reserved";
        }
    }
}
