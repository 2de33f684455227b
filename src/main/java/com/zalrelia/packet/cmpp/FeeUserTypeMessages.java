/*
 * Turns a fee user type byte into a label: 0 to 3 are named, and any other code, negatives
 * included, is reserved.
 */
package com.zalrelia.packet.cmpp;

/**
 * Texts for fee user type codes.
 *
 */
 
public class FeeUserTypeMessages
{

    public static String feeUserTypeText(byte code)
    {
	switch(code){
	    case 0: return "destination";
	    case 1: return "source";
	    case 2: return "SP";
	    case 3: return "others";
        }
	return "reserved";
    }
}
