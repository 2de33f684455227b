/*
 * Writes the request as an slir element with an optional ver attribute and a fixed res_type of
 * ASYNC, wrapping the content from the push-addressed base. Reading also picks up an eqop child as
 * the QoP request.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class StandardLocationImmediateRequest extends PushAddressedReport {
    public StandardLocationImmediateRequest() {
        super();
    }

    // Standard Location Immediate Request (SLIR)

    public String toXml() {
        String s = "";
        // start
        s += "<slir";
        String ver = getVersion();
        if (ver != null && ver.length() > 0) {
            s += " ver=\"" + ver + "\"";
        }
        // No field controls res_type; every slir written here says ASYNC.
        s += " res_type=\"ASYNC\">";

        // content
        s += super.toXml();

        // stop
        s += "</slir>";
        return s;
    }

    public void readFrom(XmlTag tag) {
        // The base read runs first, so setQop with the eqop request is the last QoP assignment
        // made here.
        super.readFrom(tag);
        // <eqop> element
        XmlTag element = tag.getTag("eqop");
        if (element != null) {
            QopRequest request = new QopRequest();
            request.readFrom(element);
            setQop(request);
        }
    }
}
