/*
 * Names the message format codes 0, 3, 4, 8 and 15, the same set Deliver.isValid accepts; any
 * other byte gives "reserved".
 */
package com.zalrelia.packet.smgp;

public class MsgFormat {

 public static String describeMsgFormat(byte type)
 {
     switch(type)
     {
     default:
         return "reserved";

     case 0:
         return "8859_1";

     case 3:
         return "STK";

     case 4:
         return "Binary";

     case 8:
         return "UCS2";

     case 15:
         return "GB2312";
     }
 }
}
