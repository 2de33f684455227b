/*
 * Turns a numeric status into a readable label, used by the dumps of the login, submit and deliver
 * responses. The codes fall in groups, 0 to 2, 10 to 12, 20 to 22 and 30 to 49, and any gap such
 * as 3, 15 or 50 returns "reserve".
 */
package com.zalrelia.packet.smgp;

public class StatusCode {
 /**
  * Negative codes and any unlisted value fall to the default; placing it first in the switch does
  * not affect matching.
  */
 public static String describeStatus(int code)
 {
     switch(code)
     {
     default:
         return "reserve";

     case 0:
         return "success";

     case 1:
         return "system busy";

     case 2:
         return "exceed max links";

     case 10:
         return "invalid message struct";

     case 11:
         return "invalid command";

     case 12:
         return "duplicate sequence id";

     case 20:
         return "invalid IP address";

     case 21:
         return "invalid authenticate";

     case 22:
         return "invalid version";

     case 30:
         return "invalid message type";

     case 31:
         return "invalid priority";

     case 32:
         return "invalid fee type";

     case 33:
         return "invalid fee code";

     case 34:
         return "invalid msg_format";

     case 35:
         return "invalid time format";

     case 36:
         return "invalid message length";

     case 37:
         return "valid time expired";

     case 38:
         return "invalid query type";

     case 39:
         return "invalid route";

     case 40:
         return "invalid fixed fee";

     case 41:
         return "invalid update type";

     case 42:
         return "invalid route id";

     case 43:
         return "invalid service id";

     case 44:
         return "invalid valid time";

     case 45:
         return "invalid at time";

     case 46:
         return "invalid source terminal id";

     case 47:
         return "invalid destination terminal id";

     case 48:
         return "invalid charge terminal id";

     case 49:
         return "invalid CP code";
     }
 }
}
