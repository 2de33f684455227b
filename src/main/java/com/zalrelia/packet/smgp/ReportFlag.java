/*
 * Labels the is-report byte: 0 and 1 get descriptions, and every other value returns "reserve".
 */
package com.zalrelia.packet.smgp;

public class ReportFlag
{

    public static String describeReportType(byte code)
    {
        switch(code)
        {
        default:
            return "reserve";

        case 0:
            return "not a report";

        case 1:
            return "is report";
        }
    }
}
