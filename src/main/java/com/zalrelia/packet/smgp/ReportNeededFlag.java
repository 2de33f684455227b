/*
 * Labels the report-needed byte: 0 means no report, 1 means one is needed, and any other value
 * gives "reserve".
 */
package com.zalrelia.packet.smgp;

public class ReportNeededFlag
{

    public static String describeReportNeeded(byte code)
    {
        switch(code)
        {
        default:
            return "reserve";

        case 0:
            return "no report needed";

        case 1:
            return "need report";
        }
    }
}
