/*
 * Writes a TimeElement value as a stop_time element and adds a utc_off attribute only when the
 * offset is non-empty. For example, offset "+0800" gives <stop_time utc_off="+0800">.
 */
package com.zalrelia.packet.lbs.emergency;

/**
 * 停止时间 <stop_time>
 */
public class StopTimeReport extends TimeElement {
    public String toXml() {
        String s = "";
        // start
        s += "<stop_time";
        String offset = getUtcOffset();
        if (offset != null && offset.length() > 0)
            s += " utc_off=\"" + offset + "\"";
        s += ">";
        // content
        s += format();
        // stop
        s += "</stop_time>";
        return s;
    }
}
