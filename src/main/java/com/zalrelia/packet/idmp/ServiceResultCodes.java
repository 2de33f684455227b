/*
 * Maps service result codes 0x00 to 0x03 to text for the response dumps.
 */
package com.zalrelia.packet.idmp;

/**
 * service result codes
 *
 *
 *
 */
public class ServiceResultCodes
{
    public static String describeServiceResult(int result)
    {
        switch (result)
        {
            case 0x00: return "O.K";
            case 0x01: return "invalid service";
            case 0x02: return "invalid mobile number";
            case 0x03: return "invalid sp";
        }

        // Any other value, including a negative value from a sign-extended byte, gives "reserved".
        return "reserved";
    }
}
