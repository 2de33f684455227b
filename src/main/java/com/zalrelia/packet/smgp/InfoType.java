/*
 * Maps info type codes 1 to 6 to labels. Every other byte, including 0, gives "reserve", because a
 * default listed first still runs only when no case matches.
 */
package com.zalrelia.packet.smgp;

public class InfoType {

    public static String describeInfoType(byte code)
    {
        switch(code)
        {
        default:
            return "reserve";

        case 1:
            return "cancel subscribe";

        case 2:
            return "subscribe request";

        case 3:
            return "information on demand";

        case 4:
            return "subscribe";

        case 5:
            return "interactive";

        case 6:
            return "query";
        }
    }
}
