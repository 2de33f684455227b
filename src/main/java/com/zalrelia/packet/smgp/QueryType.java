/*
 * Labels query type 0 as "total" and 1 as "service"; any other byte yields "reserved".
 */
package com.zalrelia.packet.smgp;

public class QueryType {

    public static String describeQueryType(byte code)
    {
        switch(code)
        {
        default:
            return "reserved";

        case 0:
            return "total";

        case 1:
            return "service";
        }
    }
}
