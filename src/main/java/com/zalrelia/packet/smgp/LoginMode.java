/*
 * Labels login modes 0, 1 and 2 for dumps; any other int, such as 3, returns "reserve".
 */
package com.zalrelia.packet.smgp;

public class LoginMode {

    public static String describeLoginMode(int mode)
    {
        switch(mode)
        {
        default:
            return "reserve";

        case 0:
            return "transmitter";

        case 1:
            return "receiver";

        case 2:
            return "transceiver";
        }
    }
}
