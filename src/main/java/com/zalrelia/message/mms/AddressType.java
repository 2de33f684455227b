/*
 * Converts between address type names and the integer codes 1 to 3, and checks whether a code is
 * one of those three.
 */
package com.zalrelia.message.mms;

public class AddressType
{
    public static boolean isValidAddressType(int type)
    {
        switch (type)
        {
            case 1:
            case 2:
            case 3:
                return true;
        }
        return false;
    }

    /**
     * Names match ignoring case, so "ipv4" gives 2. Any other name gives 0, which
     * isValidAddressType rejects. A null name throws, because equalsIgnoreCase is called on it.
     */
    public static int parseAddressType(String addressType)
    {
        if (addressType.equalsIgnoreCase("PLMN"))
            return 1;
        if (addressType.equalsIgnoreCase("IPV4"))
            return 2;
        if (addressType.equalsIgnoreCase("IPV6"))
            return 3;
        else
            return 0;
    }

    /**
     * The returned names differ in case, but parseAddressType ignores case, so each name parses
     * back to its code. Any other code, including the 0 from parseAddressType, gives
     * "unrecognizable".
     */
    public static String formatAddressType(int addressType)
    {
        switch (addressType)
        {
            case 1:
                return "PLMN";

            case 2:
                return "IPv4";

            case 3:
                return "IPV6";
        }
        return "unrecognizable";
    }
}
