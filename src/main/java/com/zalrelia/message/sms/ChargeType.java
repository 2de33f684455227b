/*
 * Converts charge type codes 0 to 4 to and from names. Code 1, free-of-charge, is the fallback for
 * unknown codes and for null, empty or unknown names.
 */
package com.zalrelia.message.sms;

public class ChargeType
{
    /**
     * Any other byte, negative ones included, returns the code 1 name, so formatting and then
     * parsing an unknown code gives 1.
     */
    public static String chargeTypeName(byte chargeType)
    {
        switch (chargeType)
        {
            case 0:
                return "billing";

            case 1:
                return "free-of-charge";

            case 2:
                return "every-piece";

            case 3:
                return "monthly-payment";

            case 4:
                return "charge-by-itself";
        }
        return "free-of-charge";
    }

    /**
     * Names match ignoring case, so "Billing" gives 0.
     */
    public static byte parseChargeType(String name)
    {
        if (name == null || name.length() <= 0)
            return 1;
        if (name.equalsIgnoreCase("billing"))
            return 0;
        if (name.equalsIgnoreCase("free-of-charge"))
            return 1;
        if (name.equalsIgnoreCase("every-piece"))
            return 2;
        if (name.equalsIgnoreCase("monthly-payment"))
            return 3;
        if (name.equalsIgnoreCase("charge-by-itself"))
            return 4;
        else
            return 1;
    }
}
