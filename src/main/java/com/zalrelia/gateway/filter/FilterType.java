/*
 * Maps filter codes 1 and 2 to the names "basic" and "address" and back; any other code reads as
 * "none" and any other name as 0.
 */
package com.zalrelia.gateway.filter;

public class FilterType 
{
    public static String nameOf(int code)
    {
        switch(code)
        {
            case 1:
                return "basic";
            case 2:
                return "address";
            default:
                return "none";
        }
    }
    
    public static int codeOf(String name)
    {
        if (name.equals("basic"))
            return 1;
        else if (name.equals("address"))
            return 2;
        
        return 0;
    }
}
