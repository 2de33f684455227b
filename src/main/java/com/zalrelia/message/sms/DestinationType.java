/*
 * Converts destination type codes 0 to 3 to and from names. Code 0, destination-peers, is the
 * fallback in both directions.
 */
package com.zalrelia.message.sms;

public class DestinationType
{

    public DestinationType()
    {
    }

    /**
     * Any other code, negative ones included, returns the code 0 name.
     */
    public static String destinationTypeName(byte type)
    {
        switch (type)
        {
            case 0:
                return "destination-peers";

            case 1:
                return "source-peer";

            case 2:
                return "service-provider";

            case 3:
                return "others";
        }
        return "destination-peers";
    }

    /**
     * Names match ignoring case. Null, empty and unknown names give 0, the same code as
     * destination-peers, so the two cannot be told apart afterwards.
     */
    public static byte parseDestinationType(String name)
    {
        if (name == null || name.length() <= 0)
            return 0;
        if (name.equalsIgnoreCase("destination-peers"))
            return 0;
        if (name.equalsIgnoreCase("source-peer"))
            return 1;
        if (name.equalsIgnoreCase("service-provider"))
            return 2;
        if (name.equalsIgnoreCase("others"))
            return 3;
        else
            return 0;
    }
}
