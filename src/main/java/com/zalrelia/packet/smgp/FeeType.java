/*
 * Maps a two-character fee type code such as "02" to a label and returns "reserved" otherwise. A
 * null code throws NullPointerException.
 */
package com.zalrelia.packet.smgp;

public class FeeType {
 public static String describeFeeType(String code)
 {
     if(code.equals("00")) return "free";
     if(code.equals("01")) return "every piece";
     if(code.equals("02")) return "monthly payment";
     if(code.equals("03")) return "upper limited";
     if(code.equals("04")) return "monthly bill";
     return "reserved";
 }
}
