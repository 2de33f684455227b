/*
 * Holds one int code, fixed once by the constructor.
 */
package com.zalrelia.gateway.filter;

public class FilterCode 
{
    private int code;
    
    public FilterCode(int code)
    {
        this.code = code;
    }
}
