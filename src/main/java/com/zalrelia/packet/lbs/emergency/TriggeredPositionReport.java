/*
 * Writes a Position as a trl_pos element with a fixed PERIODIC trigger. It includes the msid and
 * position description but leaves out the position error that the base toXml would write.
 */
package com.zalrelia.packet.lbs.emergency;

/**
 * 触发报告
 */
public class TriggeredPositionReport extends Position {
    public String toXml() {
        String s = "";
        // start
        s += "<trl_pos trl_trigger=\"PERIODIC\">";
        // content
        Msid msid = getMsid();
        if (msid != null)
            s += msid.toXml();
        PositionDescription pd = getPosData();
        if (pd != null)
            s += pd.toXml();
        // stop
        s += "</trl_pos>";
        return s;
    }
}
